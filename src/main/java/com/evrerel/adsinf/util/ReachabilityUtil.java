/*
 * Answers a reachability question from the system connectivity service, counting a connection
 * still being set up as reachable.
 */
package com.evrerel.adsinf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ReachabilityUtil {

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean isConnectedOrConnecting(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, info stays null and the result is
        // false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnectedOrConnecting();
    }

    private ReachabilityUtil() {
    }
}
