// Stand-in for Baidu's location SDK: one location fix (longitude, latitude, city, address).
package com.baidu.location;

/**
 * Carries only longitude, latitude, city and address, unlike Baidu's BDLocation, which also
 * reports location type and radius.
 */
public class BDLocation {
	private double longitude;
	private double latitude;
	private String city;
	private String addrStr;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
