/*
 * Two static helpers: one reports whether either the GPS or the network location provider is on,
 * and the other opens the system location settings screen.
 */
package com.allevo.qiyu.service.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Location switch helpers.
 */
public class LocationUtils {

    /** True when GPS or network location is switched on. */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, location counts as off.
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /** Opens the system location settings. */
    public static void openSetting(Activity activity) {
        // Started from the given activity, so back returns to it.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
