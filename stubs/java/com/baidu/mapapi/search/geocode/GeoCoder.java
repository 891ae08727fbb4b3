// Stand-in for Baidu's geocoding search: looks addresses up in the places file (see Places) and posts the result
// to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The place of the city named exactly as the address, else whose name, else whose address, contains it. */
	public boolean geocode(GeoCodeOption option) {
		PoiInfo found = null;
		int best = 0;
		for (PoiInfo p : Places.load()) {
			if (option.city != null && !option.city.isEmpty()
					&& !Places.contains(p.city, option.city) && !Places.contains(option.city, p.city)) {
				continue;
			}
			int rank = option.address == null ? 0
					: option.address.equals(p.name) ? 3
					: Places.contains(p.name, option.address) ? 2
					: Places.contains(p.address, option.address) ? 1 : 0;
			if (rank > best) {
				best = rank;
				found = p;
			}
		}
		final GeoCodeResult r = found == null ? new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null)
				: new GeoCodeResult(ERRORNO.NO_ERROR, found.address, found.location);
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	/** The nearest place's address and location; not found (query location kept) without places. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		PoiInfo nearest = null;
		double min = Double.MAX_VALUE;
		if (option.location != null) {
			for (PoiInfo p : Places.load()) {
				double d = Places.distance(option.location, p.location);
				if (d < min) {
					min = d;
					nearest = p;
				}
			}
		}
		final ReverseGeoCodeResult r = nearest == null ? new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, option.location)
				: new ReverseGeoCodeResult(ERRORNO.NO_ERROR, nearest.address, nearest.location);
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
