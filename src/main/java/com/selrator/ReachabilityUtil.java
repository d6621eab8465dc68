package com.selrator;

import android.content.Context;

public final class ReachabilityUtil {

    /**
     * True when the active network is connected or connecting (the same check as the ads library's).
     */
    public static boolean isConnectedOrConnecting(Context context) {
        return com.evrerel.adsinf.util.ReachabilityUtil.isConnectedOrConnecting(context);
    }

    private ReachabilityUtil() {
    }
}
