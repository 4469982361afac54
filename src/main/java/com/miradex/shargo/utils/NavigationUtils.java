package com.miradex.shargo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the private "PREFERENCE" file: the driver's integer id, the chosen navigation
 * app, the location-update state and other flags.
 */
public class NavigationUtils {

    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";
    private static final String KEY_LAST_LOCATION_UPDATE_TIME = "last_location_update_time";
    private static final String KEY_NAVIGATION_APP = "navigation_app";

    /** The navigation app the driver chose, by its SGNavigationApp name ("Google Maps", "Waze"). */
    public static final NavigationApp navigationApp = new NavigationApp();

    public static class NavigationApp {
        /** Null until the driver has chosen an app. */
        public String getAppName(Context context) {
            return getPreferences(context).getString(KEY_NAVIGATION_APP, null);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void savePreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean requestingLocationUpdates(Context context) {
        return getPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        getPreferences(context).edit().putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply();
    }

    /** 0 until the first upload succeeded. */
    public static long getLastLocationUpdateTime(Context context) {
        return getPreferences(context).getLong(KEY_LAST_LOCATION_UPDATE_TIME, 0L);
    }

    public static void setLastLocationUpdateTime(Context context, long time) {
        getPreferences(context).edit().putLong(KEY_LAST_LOCATION_UPDATE_TIME, time).apply();
    }

    /** Stores the navigation app the driver picked, so the next navigation opens it directly. */
    public static void trackNavigation(Context context, String appName) {
        getPreferences(context).edit().putString(KEY_NAVIGATION_APP, appName).apply();
    }
}
