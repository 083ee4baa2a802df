package com.jalvavel.italy.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.utility.Helper;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's Application. At start it sets the storage paths, the icon slug map and the chosen
 * language, so services and the sync adapter work without a screen. It also owns the analytics
 * trackers.
 */
public class UtilApplication extends Application {

    private static final String PREF_KEY_LANGUAGE = "pref_language";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        StatusTracker.PATH_BASE = getExternalFilesDir(null).getAbsolutePath();
        StatusTracker.PATH_DOWNLOAD_FOLDER_OFFLINE = StatusTracker.PATH_BASE + StatusTracker.DOWNLOAD_FOLDER_OFFLINE;
        Helper.fillSlugIconMap(this);
        setLocale();
    }

    /**
     * One tracker per name, created on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Applies the language chosen in the settings (pref_language) to the app's resources and to
     * StatusTracker.LOCALE. With no choice the device language stays.
     */
    public void setLocale() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String language = sharedPreferences.getString(PREF_KEY_LANGUAGE, null);
        if (Strings.isNullOrEmpty(language)) {
            return;
        }
        StatusTracker.LOCALE = new Locale(language);
        Locale.setDefault(StatusTracker.LOCALE);
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = StatusTracker.LOCALE;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public void sendAnalyticEvent(String category, String action, String label) {
        sendAnalyticEvent(getTracker(TrackerName.APP_TRACKER), category, action, label);
    }

    public void sendAnalyticEvent(String category, String action) {
        getTracker(TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    /**
     * Sends a screen view for the screen name the caller set on the tracker.
     */
    public static void sendAnalyticTracker(Tracker tracker) {
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void sendAnalyticEvent(Tracker tracker, String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public static void sendAnalyticTransaction(Tracker tracker, String transactionId, String affiliation, double revenue) {
        tracker.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(transactionId)
                .setAffiliation(affiliation)
                .setRevenue(revenue)
                .build());
    }

    public static void sendAnalyticItem(Tracker tracker, String transactionId, String name, String sku, double price) {
        tracker.send(new HitBuilders.ItemBuilder()
                .setTransactionId(transactionId)
                .setName(name)
                .setSku(sku)
                .setPrice(price)
                .setQuantity(1)
                .build());
    }
}
