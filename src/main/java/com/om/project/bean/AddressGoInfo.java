/*
 * Plain holder for one place: an id, its coordinates and its address. AlwaysNaviAdapter sends x as
 * the "sx" extra and y as "sy" when a row is tapped.
 */
package com.om.project.bean;

/**
 * <p>标题: 地点信息实体(常去地点、足迹、导航消息)</p>
 * 
 */
public class AddressGoInfo {

	// 地点id
	private int id;

	// 经度(百度坐标)
	private double x;

	// 纬度(百度坐标)
	private double y;

	// 地址
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
