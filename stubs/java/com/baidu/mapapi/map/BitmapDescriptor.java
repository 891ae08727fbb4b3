// Stand-in for Baidu's map SDK: a marker icon, kept as its drawable resource id (never drawn).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
