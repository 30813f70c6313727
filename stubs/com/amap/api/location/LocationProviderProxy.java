// Stand-in for the AMap location SDK, which can't be had here: the name of its network provider.
package com.amap.api.location;

public class LocationProviderProxy {

	/** AMap's network positioning; LocationManagerProxy serves it from Android's network provider. */
	public static final String AMapNetwork = "lbs";
}
