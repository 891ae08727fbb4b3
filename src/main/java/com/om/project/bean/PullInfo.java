/*
 * Holds a pushed destination's longitude and latitude as strings, unlike AddressGoInfo's double
 * coordinates.
 */
package com.om.project.bean;

/**
 * <p>标题: 推送的目的地坐标</p>
 * 
 */
public class PullInfo {

	// 经度
	private String x;

	// 纬度
	private String y;

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}
}
