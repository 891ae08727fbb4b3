/*
 * Holds the slots of a voice restaurant request: the restaurant category asked for, rather than a
 * name as in VoiceHotelSlots, and the place as a VoiceLocation.
 */
package com.om.project.bean;

/**
 * <p>标题: 讯飞语音餐厅语义槽</p>
 * 
 */
public class VoiceRestaurantSlots {

	// 餐厅类别
	private String category;

	// 地点
	private VoiceLocation location;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public VoiceLocation getLocation() {
		return location;
	}

	public void setLocation(VoiceLocation location) {
		this.location = location;
	}
}
