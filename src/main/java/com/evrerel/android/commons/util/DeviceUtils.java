package com.evrerel.android.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceUtils {

    private static final String PREFS_NAME = "device_prefs";
    private static final String KEY_DEVICE_ID = "unique_device_id";

    /**
     * A random id made on first use and kept in the app's preferences, so it lasts until the app's
     * data is cleared.
     */
    public static synchronized String getUniqueDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    private DeviceUtils() {
    }
}
