/*
 * Holds one restaurant found by a voice search; RestaurantAdapter puts name in tv_name and address
 * in tv_address.
 */
package com.om.project.bean;

/**
 * <p>标题: 餐厅信息</p>
 * 
 */
public class VoiceRestaurantInfo {

	// 餐厅名字
	private String name;

	// 餐厅地址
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
