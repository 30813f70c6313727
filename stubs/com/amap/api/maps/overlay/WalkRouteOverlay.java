// Stand-in for the AMap map SDK's walking route overlay, which can't be had here: puts a route
// on an AMap (start and end markers and the path's line) and moves the camera to show it whole.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay {

	private static final float HUE_START = 120f;
	private static final float MAX_ZOOM = 19f;

	private final Context context;
	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final LatLng start;
	private final LatLng target;
	private boolean nodeIconVisible = true;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint target) {
		this.context = context;
		this.map = map;
		this.start = toLatLng(start);
		this.target = toLatLng(target);
		for (LatLonPoint p : path.getPolyline()) {
			points.add(toLatLng(p));
		}
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.defaultMarker(HUE_START))));
		markers.add(map.addMarker(new MarkerOptions().position(target).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
		if (nodeIconVisible) {
			for (int i = 1; i < points.size() - 1; i++) {
				markers.add(map.addMarker(new MarkerOptions().position(points.get(i)).anchor(0.5f, 0.5f)));
			}
		}
		line = map.addPolyline(points);
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	/** Whether the markers of the path's inner nodes are shown when added. */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	/** Centres the camera on the route, at the closest zoom (256-px tiles) that shows it whole. */
	public void zoomToSpan() {
		double south = 90, north = -90, west = 180, east = -180;
		for (LatLng p : points) {
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		int width = map.getWidth() > 0 ? map.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
		int height = map.getHeight() > 0 ? map.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
		double spanX = (east - west) / 360;
		double spanY = Math.abs(mercatorY(north) - mercatorY(south));
		double zoomX = spanX > 0 ? log2(width / (256 * spanX)) : MAX_ZOOM;
		double zoomY = spanY > 0 ? log2(height / (256 * spanY)) : MAX_ZOOM;
		float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.floor(Math.min(zoomX, zoomY))));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((south + north) / 2, (west + east) / 2), zoom));
	}

	/** Web Mercator y of a latitude, the world being 1 high. */
	private static double mercatorY(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
