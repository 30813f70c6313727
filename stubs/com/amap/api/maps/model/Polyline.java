// Stand-in for the AMap map SDK, which can't be had here: a line drawn on an AMap (a route).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Polyline {

	private final AMap map;
	private final List<LatLng> points;

	public Polyline(AMap map, List<LatLng> points) {
		this.map = map;
		this.points = points;
	}

	public void remove() {
		map.remove(this);
	}
}
