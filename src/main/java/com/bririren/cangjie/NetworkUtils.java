/*
 * Reports whether an active network exists and is available, using the application context's
 * ConnectivityManager; a missing service or no active network gives false.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static boolean isNetworkAvailable(final Activity activity) {
        final ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        final NetworkInfo info = connectivity.getActiveNetworkInfo();
        // isAvailable is checked, not isConnected.
        return info != null && info.isAvailable();
    }
}
