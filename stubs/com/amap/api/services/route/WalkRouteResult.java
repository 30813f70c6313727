// Stand-in for the AMap route search, which can't be had here: the answer to a walking route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult {

	private final List<WalkPath> paths = new ArrayList<WalkPath>();
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	WalkRouteResult(WalkPath path, LatLonPoint startPos, LatLonPoint targetPos) {
		paths.add(path);
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
