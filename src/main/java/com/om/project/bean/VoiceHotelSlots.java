/*
 * Holds the slots of a voice hotel request: the hotel name spoken, and the place as a
 * VoiceLocation with city and point of interest.
 */
package com.om.project.bean;

/**
 * <p>标题: 讯飞语音酒店语义槽</p>
 * 
 */
public class VoiceHotelSlots {

	// 酒店名字
	private String name;

	// 地点
	private VoiceLocation location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public VoiceLocation getLocation() {
		return location;
	}

	public void setLocation(VoiceLocation location) {
		this.location = location;
	}
}
