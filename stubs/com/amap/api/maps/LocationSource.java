// Stand-in for the AMap map SDK, which can't be had here: the source of the map's own position,
// which AMap activates while its location layer is on.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
