package com.quasarel.app.common.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位开关
 */
public class LocationGPS {

	/** whether GPS or network location is switched on */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough. A missing location service counts as switched off.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}
}
