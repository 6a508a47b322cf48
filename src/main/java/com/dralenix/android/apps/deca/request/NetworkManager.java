package com.dralenix.android.apps.deca.request;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;

/**
 * Holds the one Volley request queue of the app.
 */
public class NetworkManager {

    private static NetworkManager instance;
    private RequestQueue requestQueue;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(CommissaryRewardsApplication.getAppContext());
        }
        return requestQueue;
    }
}
