package com.dralenix.android.apps.deca.activity;

import static com.dralenix.android.apps.deca.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.StandIn;
import com.dralenix.android.apps.deca.adapter.StoreTabsPagerAdapter;
import com.dralenix.android.apps.deca.location.LocationTracker;
import com.dralenix.android.apps.deca.model.store.DistanceStore;
import com.dralenix.android.apps.deca.stores.lists.NearbyStoresFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class StoresActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void theThreeTabsFillFromTheStoresFile() throws Exception {
        StoresActivity activity = open(true);

        ListView nearby = list(activity, 0);
        assertEquals(2, nearby.getCount());
        assertEquals("10.0 mi|Riverside Store|Alexandria, VA", row(nearby, 0));
        assertTrue(row(nearby, 1).endsWith(" mi|Fredericksburg Road Store|King George, VA"));

        // US: one heading per state in first-seen order; the store without a code but with id 1 counts.
        ListView us = list(activity, 1);
        assertEquals(5, us.getCount());
        assertEquals("VA", row(us, 0));
        assertFalse(us.getAdapter().isEnabled(0));
        assertEquals(new HashSet<>(Arrays.asList("Fredericksburg Road Store|King George, VA", "Riverside Store|Alexandria, VA")),
                new HashSet<>(Arrays.asList(row(us, 1), row(us, 2))));
        assertEquals("GA", row(us, 3));
        assertEquals("Piedmont Store|Greensboro, GA", row(us, 4));

        // Overseas: by country name, last-seen country first; the code in no ISO list is left out.
        ListView overseas = list(activity, 2);
        assertEquals(5, overseas.getCount());
        assertEquals("Japan", row(overseas, 0));
        assertEquals("Kanto Store|Fussa, ", row(overseas, 1));
        assertEquals("Germany", row(overseas, 2));
        assertFalse(overseas.getAdapter().isEnabled(2));
        assertEquals(new HashSet<>(Arrays.asList("Rhine Valley Store|Kaiserslautern, ", "Hessen Store|Wiesbaden, ")),
                new HashSet<>(Arrays.asList(row(overseas, 3), row(overseas, 4))));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void withoutALocationTheDialogShowsAndNoStoresAreNearby() throws Exception {
        StoresActivity activity = open(false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_location), shadowOf(dialog).getTitle().toString());
        ListView nearby = list(activity, 0);
        assertEquals(0, nearby.getCount());
        View page = fragment(activity, 0).getView();
        assertEquals(activity.getString(R.string.no_stores), ((TextView) page.findViewById(R.id.nearbyStoresLabel)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_nearby_stores).getVisibility());
        assertEquals(5, list(activity, 1).getCount());
        assertEquals(5, list(activity, 2).getCount());

        // A later list with stores takes the empty state away.
        list(activity, 0);
        ((NearbyStoresFragment) fragment(activity, 0)).setStores(new ArrayList<>(Arrays.asList(new DistanceStore())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.nearby_stores), ((TextView) page.findViewById(R.id.nearbyStoresLabel)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.no_nearby_stores).getVisibility());
    }

    @Test
    public void storesThatComeBeforeTheLocationServiceAreMeasuredOnceItConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName tracker = new ComponentName(app, LocationTracker.class);
        shadowOf(app).declareComponentUnbindable(tracker);
        StoresActivity activity = start(true);
        waitFor(() -> StandIn.queued().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        activity.serviceConnection.onServiceConnected(tracker,
                Robolectric.buildService(LocationTracker.class).create().get().onBind(new Intent(app, LocationTracker.class)));
        waitFor(() -> fragment(activity, 1).getView() != null && list(activity, 1).getCount() > 0);
        assertEquals(2, list(activity, 0).getCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingAStoreOpensItsDetails() throws Exception {
        StoresActivity activity = open(true);
        ListView us = list(activity, 1);
        us.performItemClick(us.getAdapter().getView(4, null, us), 4, 4);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The extra goes through a parcel, as it does between activities.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        StoreDetailsActivity details = Robolectric.buildActivity(StoreDetailsActivity.class, delivered).setup().get();

        assertEquals("Piedmont Store", text(details, R.id.storeDetailsName));
        assertEquals("75 Pine Ridge Road", text(details, R.id.storeDetailsAddress));
        assertEquals("Greensboro", text(details, R.id.storeDetailsCity));
        assertEquals("GA", text(details, R.id.storeDetailsState));
        assertEquals("30642", text(details, R.id.storeDetailsPostalCode));
        assertEquals("706-555-0120", text(details, R.id.storeDetailsPhone));
    }

    @Test
    public void aTimedOutStoresRequestShowsTheTimeoutDialog() throws Exception {
        standIn.server().stop();
        // a server that takes the connection and never answers keeps the request running
        try (ServerSocket silent = new ServerSocket(8088)) {
            StoresActivity activity = start(true);
            StandIn.timeOut("stores.xml");
            assertEquals(activity.getString(R.string.request_timed_out),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    public void upFinishesTheScreenAlsoBeforeTheLocationServiceConnects() throws Exception {
        StoresActivity activity = open(true);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocationTracker.class));
        StoresActivity unbound = start(true);
        shadowOf(unbound).clickMenuItem(android.R.id.home);
        assertTrue(unbound.isFinishing());
    }

    /** Opens Stores and waits for the US tab. */
    private static StoresActivity open(boolean withLocation) throws InterruptedException {
        StoresActivity activity = start(withLocation);
        waitFor(() -> fragment(activity, 1).getView() != null && list(activity, 1).getCount() > 0);
        return activity;
    }

    /** Starts Stores with the service bound as the system binds it. */
    private static StoresActivity start(boolean withLocation) {
        Application app = RuntimeEnvironment.getApplication();
        if (withLocation) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(38.8895);
            here.setLongitude(-77.0353);
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        LocationTracker tracker = Robolectric.buildService(LocationTracker.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationTracker.class),
                tracker.onBind(new Intent(app, LocationTracker.class)));

        return Robolectric.buildActivity(StoresActivity.class).setup().get();
    }

    private static ListFragment fragment(StoresActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.stores_pager);
        return (ListFragment) ((StoreTabsPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** The tab's list, after selecting the tab so that its page exists. */
    private static ListView list(StoresActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.stores_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(activity, tab).getListView();
    }

    /** The texts a row shows, joined by "|". */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            joined.append(i == 0 ? "" : "|").append(texts(group.getChildAt(i)));
        }
        return joined.toString();
    }

    private static String text(StoreDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
