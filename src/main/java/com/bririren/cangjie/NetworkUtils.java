package com.bririren.cangjie;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * False when the connectivity service is missing or no network is active. Querying needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(final Activity activity) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        final ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService("connectivity");
        if (connectivity == null) {
            return false;
        }
        final NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
