// Stand-in for the AMap route search, which can't be had here: one walking path, its points and
// its length in metres.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class WalkPath {

	private final List<LatLonPoint> points;
	private final float distance;

	WalkPath(LatLonPoint from, LatLonPoint to, float distance) {
		this.points = Arrays.asList(from, to);
		this.distance = distance;
	}

	public List<LatLonPoint> getPolyline() {
		return points;
	}

	public float getDistance() {
		return distance;
	}
}
