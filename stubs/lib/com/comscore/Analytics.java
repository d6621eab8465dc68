/*
 * Stand-in for the comScore Analytics SDK: its served 6.x builds have no publisherSecret or
 * applicationName on PublisherConfiguration.Builder. Only the members the app calls. No measurement
 * server can be had: it keeps the publishers it is configured with and whether the app is in the
 * foreground (enter and exit come in pairs, one per screen), and logs each call.
 */
package com.comscore;

import android.content.Context;
import android.util.Log;

public class Analytics {

    static final String TAG = "comScore";

    private static final Configuration configuration = new Configuration();
    private static int foregroundCount;

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        Log.d(TAG, "start " + context.getPackageName() + " with " + configuration);
    }

    public static synchronized void notifyEnterForeground() {
        foregroundCount++;
        Log.d(TAG, "enter foreground, screens in foreground: " + foregroundCount);
    }

    public static synchronized void notifyExitForeground() {
        if (foregroundCount > 0) {
            foregroundCount--;
        }
        Log.d(TAG, "exit foreground, screens in foreground: " + foregroundCount);
    }
}
