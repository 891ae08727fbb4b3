// Stand-in for Baidu's search SDK: the places a nearby search found, or the cities to suggest for an ambiguous keyword.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final List<CityInfo> cities;

	public PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> cities) {
		super(error);
		this.pois = pois != null ? pois : new ArrayList<PoiInfo>();
		this.cities = cities != null ? cities : new ArrayList<CityInfo>();
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public List<CityInfo> getSuggestCityList() {
		return cities;
	}
}
