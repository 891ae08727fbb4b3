/*
 * Defines three search type strings: hotel, restaurant and map.
 */
package com.om.project.constant;

public class VoiceSearchType {

	//酒店
	public static final String HOTEL = "hotel";
	
	//餐厅
	public static final String RESTAURANT = "restaurant";
	
	//地点
	public static final String MAP = "map";
}
