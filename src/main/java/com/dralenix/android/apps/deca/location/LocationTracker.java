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

	/** The location canGetLocation found; distances are measured from it. */
	private Location location;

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
			Location found;
			try {
				found = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				found = null;
			}

			if (found != null && (best == null || found.getTime() > best.getTime())) {
				best = found;
			}
		}

		return best;
	}

	/**
	 * Reads the device's last known location, which distanceTo then measures from.
	 */
	public boolean canGetLocation() {
		location = getLastLocation();
		return location != null;
	}

	/**
	 * Distance in miles from the location that canGetLocation() found to the given point. Call only
	 * when canGetLocation() is true.
	 */
	public double distanceTo(double latitude, double longitude) {
		float[] results = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
		return results[0] / METERS_PER_MILE;
	}
}
