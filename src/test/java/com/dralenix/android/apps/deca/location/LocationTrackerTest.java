package com.dralenix.android.apps.deca.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    @Test
    public void distanceIsFromTheNewestLastKnownLocation() {
        LocationTracker tracker = Robolectric.buildService(LocationTracker.class).create().get();
        ShadowLocationManager manager = shadowOf((LocationManager) tracker.getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(0, 0, 1000));
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(38.8895, -77.0353, 2000));

        assertTrue(tracker.canGetLocation());
        // One degree of latitude is about 69 miles.
        assertEquals(69.0, tracker.distanceTo(39.8895, -77.0353), 0.2);
    }

    @Test
    public void aDisabledProviderGivesNoLocation() {
        LocationTracker tracker = Robolectric.buildService(LocationTracker.class).create().get();
        ShadowLocationManager manager = shadowOf((LocationManager) tracker.getSystemService(Context.LOCATION_SERVICE));
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(38.8895, -77.0353, 1000));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        assertFalse(tracker.canGetLocation());
    }

    private static Location at(double latitude, double longitude, long time) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }
}
