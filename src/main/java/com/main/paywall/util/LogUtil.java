/*
 * Passes paywall debug and error messages straight to the Android log under the caller's tag.
 */
package com.main.paywall.util;

import android.util.Log;

/**
 * The paywall's log.
 */
public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
