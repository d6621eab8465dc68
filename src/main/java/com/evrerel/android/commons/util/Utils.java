/*
 * Reads the version code from the app's own installed package info.
 */
package com.evrerel.android.commons.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Utils {

    /**
     * The installed app's versionCode.
     */
    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for no extra package details; NameNotFoundException goes to the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    private Utils() {
    }
}
