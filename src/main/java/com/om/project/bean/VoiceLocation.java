/*
 * Holds a spoken place: a point of interest, a city address and a city. city and poi play the same
 * roles as the two arguments VoiceNaviFragment.SearchButtonProcess geocodes with.
 */
package com.om.project.bean;

/**
 * <p>标题: 讯飞语音地点</p>
 * 
 */
public class VoiceLocation {

	// 兴趣点
	private String poi;

	// 城市地址
	private String cityAddr;

	// 城市
	private String city;

	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	public String getCityAddr() {
		return cityAddr;
	}

	public void setCityAddr(String cityAddr) {
		this.cityAddr = cityAddr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
