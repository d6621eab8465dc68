/*
 * Tells whether the device is on a Wi-Fi network right now.
 */
package com.evrerel.android.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ReachabilityUtil {

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isOnWiFi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A Wi-Fi network that is still connecting gives false, as does a connected network of any
        // other type, a missing service or no active network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private ReachabilityUtil() {
    }
}
