// Stand-in for the AMap location SDK, which can't be had here: the listener that gets the fixes
// as AMapLocation; it is also an Android LocationListener, as its users override both.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
