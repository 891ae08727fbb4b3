/*
 * Wraps a restaurant search reply: a status code and the restaurant list. RestaurantAdapter counts
 * a null list as zero rows.
 */
package com.om.project.bean;

import java.util.List;

/**
 * <p>标题: 餐厅查询根目录</p>
 * 
 */
public class VoiceRestaurantRoot {

	// 状态码
	private int statusCode;

	// 餐厅列表
	private List<VoiceRestaurantInfo> datas;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<VoiceRestaurantInfo> getDatas() {
		return datas;
	}

	public void setDatas(List<VoiceRestaurantInfo> datas) {
		this.datas = datas;
	}
}
