// Stand-in for the AMap location SDK, which can't be had here: it asks Android's LocationManager
// for the device's fixes (network provider, plus GPS when enabled) and hands each one on as an
// AMapLocation on the main thread. The last known fix is handed on right after a request, as the
// SDK answers at once with its cached position.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (requests.get(listener) == this) {
					listener.onLocationChanged(new AMapLocation(location, context));
				}
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		requests.put(listener, relay);
		String android = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		Location last = request(android, minTime, minDistance, relay);
		if (gpsEnable && !LocationManager.GPS_PROVIDER.equals(android)) {
			Location gps = request(LocationManager.GPS_PROVIDER, minTime, minDistance, relay);
			if (gps != null && (last == null || gps.getTime() > last.getTime())) {
				last = gps;
			}
		}
		if (last != null) {
			final Location cached = last;
			main.post(new Runnable() {
				@Override
				public void run() {
					relay.onLocationChanged(cached);
				}
			});
		}
	}

	/** Asks for updates from one provider; returns its last known fix, or null. */
	private Location request(String provider, long minTime, float minDistance, LocationListener relay) {
		if (manager == null) {
			return null;
		}
		try {
			manager.requestLocationUpdates(provider, minTime, minDistance, relay, Looper.getMainLooper());
			return manager.getLastKnownLocation(provider);
		} catch (IllegalArgumentException | SecurityException e) {
			// The device has no such provider, or the app may not locate: no fixes from it.
			return null;
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = requests.remove(listener);
		if (relay != null && manager != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destory() {
		for (LocationListener relay : requests.values()) {
			if (manager != null) {
				manager.removeUpdates(relay);
			}
		}
		requests.clear();
	}
}
