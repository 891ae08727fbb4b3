/*
 * Holds one hotel found by a voice search; HotelAdapter puts name in tv_name and address in
 * tv_address.
 */
package com.om.project.bean;

/**
 * <p>标题: 酒店信息</p>
 * 
 */
public class VoiceHotelInfo {

	// 酒店名字
	private String name;

	// 酒店地址
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
