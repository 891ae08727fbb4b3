// Stand-in for Baidu's overlay utility: shows a place search result as markers; a marker click calls onPoiClick(index).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	public void addToMap() {
		if (result == null) {
			return;
		}
		for (PoiInfo p : result.getAllPoi()) {
			markers.add((Marker) map.addOverlay(new MarkerOptions().position(p.location).title(p.name)));
		}
	}

	/** Centres the map on the places, zoomed so that they all fit. */
	public void zoomToSpan() {
		if (result == null || result.getAllPoi().isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (PoiInfo p : result.getAllPoi()) {
			minLat = Math.min(minLat, p.location.latitude);
			maxLat = Math.max(maxLat, p.location.latitude);
			minLng = Math.min(minLng, p.location.longitude);
			maxLng = Math.max(maxLng, p.location.longitude);
		}
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// The SDK fits the bounds to the view; this stub derives zoom from the larger degree span
		// only: 0.05 gives floor(log2(7200)) = 12, kept within 3 to 19; span 0 gives 16.
		float zoom = span <= 0 ? 16 : (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / span) / Math.log(2))));
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(zoom).build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}

	/** Override to handle a click on the index-th place. */
	public boolean onPoiClick(int index) {
		return false;
	}
}
