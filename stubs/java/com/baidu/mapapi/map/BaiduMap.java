// Stand-in for Baidu's map SDK: the map's state (status, markers, info window, listeners) with no renderer.
// Markers and the info window are shown as plain child views of the MapView; status changes are reported
// later on the main looper, as the real map does.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;
	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
		final MapStatus s = status;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l != null) {
					l.onMapStatusChangeStart(s);
					l.onMapStatusChange(s);
					l.onMapStatusChangeFinish(s);
				}
			}
		});
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions are accepted here; any other OverlayOptions throws ClassCastException
		// in this stub, unlike the Baidu SDK, which also draws other overlays.
		MarkerOptions o = (MarkerOptions) options;
		final Marker marker = new Marker(o.position, o.title);
		marker.view = new TextView(mapView.getContext());
		marker.view.setText(o.title);
		marker.view.setTag(marker);
		marker.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerListener != null) {
					markerListener.onMarkerClick(marker);
				}
			}
		});
		markers.add(marker);
		mapView.addView(marker.view);
		return marker;
	}

	public void clear() {
		for (Marker m : markers) {
			mapView.removeView(m.view);
		}
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		infoWindow = window;
		mapView.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}
}
