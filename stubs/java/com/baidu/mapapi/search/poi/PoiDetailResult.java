// Stand-in for Baidu's search SDK: one place's details (all null when not found).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private final PoiInfo poi;

	public PoiDetailResult(ERRORNO error, PoiInfo poi) {
		super(error);
		this.poi = poi != null ? poi : new PoiInfo();
	}

	public String getName() {
		return poi.name;
	}

	public String getAddress() {
		return poi.address;
	}

	public LatLng getLocation() {
		return poi.location;
	}
}
