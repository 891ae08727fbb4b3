// Stand-in for Baidu's search server (helper of the stand-in, no Baidu counterpart): the places are read from the file
// named by the system property baidu.places, a UTF-8 JSON array of {uid, name, address, city, x (longitude), y (latitude)}.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Places {
	/** All places of the file; none without the property or file. */
	public static List<PoiInfo> load() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		String path = System.getProperty("baidu.places");
		if (path == null || !new File(path).isFile()) {
			return places;
		}
		try {
			String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			JSONArray array = JSON.parseArray(text);
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				PoiInfo p = new PoiInfo();
				p.uid = o.getString("uid");
				p.name = o.getString("name");
				p.address = o.getString("address");
				p.city = o.getString("city");
				p.location = new LatLng(o.getDoubleValue("y"), o.getDoubleValue("x"));
				places.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return places;
	}

	/** Haversine distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Whether text contains part (null-safe). */
	public static boolean contains(String text, String part) {
		return text != null && part != null && text.contains(part);
	}

	/** Runs r on the main thread, after the current call returns. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
