package com.dralenix.android.apps.deca.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that reads the device's last known location and gives distances to stores.
 */
public class LocationTracker extends Service {

	private static final double METERS_PER_MILE = 1609.344;

	private final IBinder binder = new LocationBinder();

	public class LocationBinder extends Binder {
		public LocationTracker getTracker() {
			return LocationTracker.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The newest last known location among the enabled providers, or null when none gives one.
	 * A provider the app may not read counts as giving none.
	 */
	private Location getLastLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;

		for (String provider : locationManager.getProviders(true)) {
			Location location;
			try {
				location = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				location = null;
			}

			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}

		return best;
	}

	public boolean canGetLocation() {
		return getLastLocation() != null;
	}

	/**
	 * Distance in miles from the device's last known location to the given point. Call only when
	 * canGetLocation() is true.
	 */
	public double distanceTo(double latitude, double longitude) {
		Location location = getLastLocation();
		float[] results = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
		return results[0] / METERS_PER_MILE;
	}
}
