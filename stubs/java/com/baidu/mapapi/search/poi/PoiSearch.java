// Stand-in for Baidu's place search: searches the places file (see Places) and posts the result to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	/**
	 * Fixed at 10 here, whereas the SDK's nearby option lets the caller set the page capacity,
	 * which defaults to 10.
	 */
	public static final int PAGE_SIZE = 10;

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Places whose name contains the keyword within the radius, nearest first; else the other cities having the keyword. */
	public boolean searchNearby(final PoiNearbySearchOption option) {
		final List<PoiInfo> near = new ArrayList<PoiInfo>();
		Map<String, CityInfo> far = new LinkedHashMap<String, CityInfo>();
		for (PoiInfo p : Places.load()) {
			if (!Places.contains(p.name, option.keyword)) {
				continue;
			}
			if (option.location == null || Places.distance(option.location, p.location) <= option.radius) {
				near.add(p);
			} else {
				CityInfo c = far.get(p.city);
				if (c == null) {
					c = new CityInfo();
					c.city = p.city;
					far.put(p.city, c);
				}
				c.num++;
			}
		}
		PoiResult result;
		if (!near.isEmpty()) {
			if (option.location != null) {
				Collections.sort(near, new Comparator<PoiInfo>() {
					@Override
					public int compare(PoiInfo a, PoiInfo b) {
						return Double.compare(Places.distance(option.location, a.location), Places.distance(option.location, b.location));
					}
				});
			}
			int from = Math.max(option.pageNum, 0) * PAGE_SIZE;
			if (from < near.size()) {
				List<PoiInfo> page = new ArrayList<PoiInfo>(near.subList(from, Math.min(from + PAGE_SIZE, near.size())));
				result = new PoiResult(ERRORNO.NO_ERROR, page, null);
			} else {
				result = new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null);
			}
		} else if (!far.isEmpty()) {
			result = new PoiResult(ERRORNO.AMBIGUOUS_KEYWORD, null, new ArrayList<CityInfo>(far.values()));
		} else {
			result = new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		}
		final PoiResult r = result;
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(r);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		PoiInfo found = null;
		for (PoiInfo p : Places.load()) {
			if (p.uid != null && p.uid.equals(option.uid)) {
				found = p;
				break;
			}
		}
		final PoiDetailResult r = new PoiDetailResult(found != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND, found);
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
