/*
 * Passes debug messages straight to Android's Log.d, tag and text unchanged.
 */
package com.evrerel.adsinf.util;

import android.util.Log;

public final class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    private LogUtil() {
    }
}
