/*
 * Stand-in for the Amazon A9 (Transparent Ad Marketplace) SDK, which no public registry serves.
 * Only the members the app calls. It holds no bids: every bid request fails with no fill, so the
 * app falls back to its plain DFP request.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;
    private static boolean logging;
    private static boolean testing;
    private static boolean geoLocation;

    private final String appKey;
    private final Context context;

    private AdRegistration(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context.getApplicationContext();
    }

    /**
     * Registers the app key; a later call with another key replaces it.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new AdRegistration(appKey, context);
        }
        return instance;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void useGeoLocation(boolean enable) {
        geoLocation = enable;
    }
}
