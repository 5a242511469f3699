/*
 * Persists the signed-in customer as JSON in the app's private preferences file and reads it back
 * with Gson. Every call opens the file through AppPreferences' context, so
 * ComponentManager.initialize must have run first. ApiClient calls clearSession on a 401 reply.
 */
package com.wowlabz.component.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.wowlabz.component.httpclient.JsonHelper;
import com.wowlabz.component.models.CustomerData;
import com.wowlabz.component.preferences.AppPreferences;

/**
 * The signed-in customer, stored as JSON under "customer_data" in the app's preferences.
 */
public class SessionManager {
    private static final String KEY_CUSTOMER_DATA = "customer_data";
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return AppPreferences.getInstance().context.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public CustomerData getSession() {
        return getCustomerData();
    }

    /**
     * The stored customer, or null when none is stored.
     */
    public CustomerData getCustomerData() {
        String json = getStoredData();
        // A missing key yields null here rather than an empty customer.
        return json == null ? null : (CustomerData) JsonHelper.fromJson(json, CustomerData.class);
    }

    public String getStoredData() {
        return preferences().getString(KEY_CUSTOMER_DATA, null);
    }

    public void clearSession() {
        // Empties the whole preferences file, not only the customer key; apply updates the
        // in-memory values at once and writes them to disk in the background.
        preferences().edit().clear().apply();
    }

    public void clearCustomerData() {
        // Removes only the customer key and leaves any other preferences in place.
        preferences().edit().remove(KEY_CUSTOMER_DATA).apply();
    }

    /**
     * The customer's turn ends with the booking: the next customer signs in afresh.
     */
    public void onBookingCreated() {
        clearCustomerData();
    }
}
