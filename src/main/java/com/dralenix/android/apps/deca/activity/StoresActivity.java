/*
 * Fetches the store list over the network, sorts the stores into nearby, US and other lists, and
 * hands the lists to the tab pager adapter. onCreate cancels every queued request, builds the tabs
 * and pager, binds the location service and starts the request. A response is processed in a
 * background task only once the service has connected. If the response arrives first, it is parked
 * in pendingLocations until onServiceConnected runs it. The tab listener and the page-change
 * listener keep the selected tab and the shown page in step, and distributeStores reads the
 * tracker and flag that the service connection sets.
 */
package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.adapter.StoreTabsPagerAdapter;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.location.LocationTracker;
import com.dralenix.android.apps.deca.model.store.DistanceStore;
import com.dralenix.android.apps.deca.model.store.PlainStore;
import com.dralenix.android.apps.deca.model.store.SimpleStore;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest2;
import com.dralenix.android.apps.deca.xml.stores.CountryCode;
import com.dralenix.android.apps.deca.xml.stores.CountryID;
import com.dralenix.android.apps.deca.xml.stores.Location;
import com.dralenix.android.apps.deca.xml.stores.Locations;
import com.dralenix.android.apps.deca.xml.stores.StoreDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class StoresActivity extends FragmentActivity implements ActionBar.TabListener {

    private ViewPager viewPager;
    private StoreTabsPagerAdapter adapter;
    private ActionBar actionBar;
    private LocationTracker locationTracker;
    /**
     * Set true on service connect and false on disconnect; it decides whether a response is
     * processed now or parked, and whether distances are computed.
     */
    private boolean connected;
    /**
     * Lets the dialog built inside a Runnable use this activity, since there this would be the
     * Runnable.
     */
    private Context context;
    /** Stores that came before the location service connected; they are sorted once it has. */
    private Locations pendingLocations;

    /**
     * Runs distributeStores off the main thread and refreshes the tabs on the main thread
     * afterwards; an AsyncTask instance can run only once, so each load creates a new task.
     */
    private class LoadStoresTask extends AsyncTask<Locations, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Locations... params) {
            return loadLocations(params);
        }

        protected String loadLocations(Locations... params) {
            for (Locations locations : params) {
                // Each call builds fresh lists and passes them to the adapter.
                distributeStores(locations);
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadComplete(result);
        }

        protected void onProgress(Void... values) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onProgress(values);
        }

        protected void onLoadComplete(String result) {
            // Runs on the main thread after doInBackground, so the lists set in the background are
            // only shown from here on.
            adapter.refreshTabs();
        }
    }
    /**
     * Sorts each location that has a store detail into US or non-US by country code, falling back
     * to the country id when the code is missing or empty. US stores with usable coordinates at a
     * distance of at most 100 also go into nearby. Locations with no detail, or with neither code
     * nor id, are dropped. Example: code "US" goes to usStores; code "" with an id equal to
     * usCountryId goes to usStores; code "CA" goes to nonUSStores.
     */
    private void distributeStores(Locations storeLocations) {
        List<DistanceStore> nearbyStores = new ArrayList<>();
        List<PlainStore> usStores = new ArrayList<>();
        List<SimpleStore> nonUSStores = new ArrayList<>();
        // Computed once per run; when it is false the dialog is requested and no store goes into
        // nearby.
        boolean locationAvailable = connected && locationTracker.canGetLocation();
        if (!locationAvailable) {
            // This runs on the background thread, which is why showLocationDialog posts to the
            // main looper.
            showLocationDialog();
        }

        for (Location loc : storeLocations.getLocationList()) {
            StoreDetail detail = loc.getStoredetail();
            if (detail != null) {
                boolean isUS = false;
                CountryCode countryCode = detail.getCountrycode();
                CountryID countryID = detail.getCountryid();
                if ((countryCode != null) || (countryID != null)) {
                    // An empty code counts as absent, so control falls to the id branch below.
                    if (countryCode != null && !"".equals(countryCode.getText())) {
                        if ("US".equals(countryCode.getText())) {
                            /**
                            * If a country code is provided and it corresponds to the US
                            * use that to determine that a store is a US store
                            */
                            PlainStore usStoreItem = new PlainStore();
                            usStoreItem.fillFromLocation(loc);
                            usStores.add(usStoreItem);
                            isUS = true;

                        } else {
                    /**
                    * Since it's explicitly *not* from the US, it goes into the
                    * list of non-US stores
                    */
                            SimpleStore nonUSStoreItem = new SimpleStore();
                            nonUSStoreItem.fillFromLocation(loc);
                            nonUSStores.add(nonUSStoreItem);
                        }
                    } else {
                        // Reached when the code is null or empty; the id text is compared with
                        // UsCountry.usCountryId.
                        if (UsCountry.usCountryId.equals(countryID.getText())) {
                            PlainStore usStoreItem = new PlainStore();
                            usStoreItem.fillFromLocation(loc);
                            usStores.add(usStoreItem);
                            isUS = true;
                        } else {
                            SimpleStore nonUSStoreItem = new SimpleStore();
                            nonUSStoreItem.fillFromLocation(loc);
                            nonUSStores.add(nonUSStoreItem);
                        }
                    }

                    /**
                    * If we have physical location information on *this device* at the moment,
                    * and the store we're checking is in the US, then get its location and see
                    * if we can determine the distance between this device and the store using
                    * the information the device provides for now.
                    */
                    if (isUS && locationAvailable) {
                        if (detail.getLatitude() != null && detail.getLongitude() != null) {
                            String latStr = detail.getLatitude().getText();
                            String lngStr = detail.getLongitude().getText();

                            // Both coordinates must be present and non-empty before parsing,
                            // because parseDouble rejects empty text.
                            if (latStr != null && lngStr != null && !"".equals(latStr) && !"".equals(lngStr)) {
                                double latitude = Double.parseDouble(latStr);
                                double longitude = Double.parseDouble(lngStr);
                                // Measured from the tracker's current position; for example, a
                                // store at 100.0 is kept as nearby and one at 100.1 is not.
                                double currentDistance = locationTracker.distanceTo(latitude, longitude);
                        /**
                        * If the distance is at most 100 from *our* current location,
                        * the store is recorded in the nearby stores list.
                        */
                                if (currentDistance <= 100.0) {
                                    DistanceStore ds = new DistanceStore();
                                    ds.fillFromLocation(loc);
                                    ds.setDistance(currentDistance);
                                    nearbyStores.add(ds);
                                }
                            }
                        }
                    }
                }
            }
        }

        // All three adapter lists are replaced together, but the tabs only redraw when
        // onLoadComplete calls refreshTabs.
        adapter.setNearbyStores(nearbyStores);
        adapter.setUsStores(usStores);
        adapter.setOtherStores(nonUSStores);
    }

    /**
     * Queues a GET for the stores XML, parsed into Locations. On success the list is processed now
     * if the location service is connected, or parked for onServiceConnected otherwise. Only
     * timeout errors show a dialog; any other error leaves the lists as they were.
     */
    private void loadStores() {
        XmlRequest2<Locations> storesRequest = new XmlRequest2<>(Request.Method.GET, "Stores", CommissaryRewardsApplication.getInstance().getStoresUrl(),
        new Response.Listener<Locations>() {
            @Override
            public void onResponse(Locations locations) {
                if (connected) {
                    new LoadStoresTask().execute(locations);
                } else {
                    // A later response replaces an earlier parked one, and onServiceConnected
                    // processes whichever is held.
                    pendingLocations = locations;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof TimeoutError) {
                    StoresActivity.this.showTimeoutDialog();
                }
            }
        });

        NetworkManager.getInstance().getRequestQueue().add(storesRequest);
    }

    private void showTimeoutDialog() {

        // No dialog is built once the activity is finishing.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.request_timed_out))
                    .setMessage(getString(R.string.try_again_later))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    private void showLocationDialog() {
        if (!isFinishing()) {
            // Posting to the main looper lets this be called from the task's background thread,
            // since dialogs must be shown on the main thread; isFinishing is checked at call time,
            // not when the Runnable runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context).setTitle(StoresActivity.this.getResources().getString(R.string.no_location)).setMessage(StoresActivity.this.getResources().getString(R.string.please_enable_location_services))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels every request in the shared queue, including ones from other screens, before
        // this screen issues its own.
        NetworkManager.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        setContentView(R.layout.activity_stores);
        setTitle(R.string.stores);

        viewPager = (ViewPager) findViewById(R.id.stores_pager);
        actionBar = getActionBar();
        adapter = new StoreTabsPagerAdapter(getFragmentManager(), this);
        viewPager.setAdapter(adapter);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // One tab per entry of the stores_tabs array; tab and page share positions, so this order
        // must match the adapter's pages.
        for (String stores_tab : getResources().getStringArray(R.array.stores_tabs)) {
            actionBar.addTab(actionBar.newTab().setText(stores_tab).setTabListener(this));
        }

        // Keeps the selected tab in step with a swiped page, while onTabSelected does the reverse.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        context = this;
        // Binding and the request start together, and whichever completes second triggers
        // processing, through either onResponse or onServiceConnected.
        bindService(new Intent(this, LocationTracker.class), serviceConnection, Context.BIND_AUTO_CREATE);
        loadStores();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            // Cleared after unbinding so the service is unbound at most once.
            serviceConnection = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
            if (locationTracker != null) {
                // Stops the location service before leaving through the Up button.
                locationTracker.stopSelf();
            }
            finish();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Supplies the tracker and flips connected; on connect it also runs any response that arrived
     * before the service.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return a LocationTracker.LocationBinder.
            LocationTracker.LocationBinder binder = (LocationTracker.LocationBinder) service;
            locationTracker = binder.getTracker();
            connected = true;
            if (pendingLocations != null) {
                new LoadStoresTask().execute(pendingLocations);
                // Cleared so the same response is not processed twice.
                pendingLocations = null;
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Later loads then skip distances and show the location dialog; locationTracker keeps
            // its last value.
            connected = false;
        }
    };

    /**
     * Holds the country id text that marks a store as US when it has no usable country code.
     */
    protected static class UsCountry {
        public static String usCountryId = "1";
    }
}
