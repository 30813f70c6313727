// Stand-in for the AMap map SDK, which can't be had here: a marker image, either a drawable
// resource or the default pin in a hue.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	final int resourceId;
	final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}
}
