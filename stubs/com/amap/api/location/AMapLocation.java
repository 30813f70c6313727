// Stand-in for the AMap location SDK, which can't be had here: a fix from Android's
// LocationManager, handed on by LocationManagerProxy. The city comes from Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

public class AMapLocation extends Location {

	private final Context context;
	private String city;
	private boolean cityLooked;

	public AMapLocation(Location fix, Context context) {
		super(fix);
		this.context = context;
	}

	/** The city of this fix, or null when the device's geocoder knows none. */
	public String getCity() {
		if (!cityLooked) {
			cityLooked = true;
			if (Geocoder.isPresent()) {
				try {
					List<Address> found = new Geocoder(context).getFromLocation(getLatitude(), getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						city = found.get(0).getLocality();
					}
				} catch (IOException | IllegalArgumentException e) {
					city = null;
				}
			}
		}
		return city;
	}
}
