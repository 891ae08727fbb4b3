/*
 * Wraps a hotel search reply: a status code and the hotel list. HotelAdapter counts a null list as
 * zero rows, so nothing is shown.
 */
package com.om.project.bean;

import java.util.List;

/**
 * <p>标题: 酒店查询根目录</p>
 * 
 */
public class VoiceHotelRoot {

	// 状态码
	private int statusCode;

	// 酒店列表
	private List<VoiceHotelInfo> datas;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<VoiceHotelInfo> getDatas() {
		return datas;
	}

	public void setDatas(List<VoiceHotelInfo> datas) {
		this.datas = datas;
	}
}
