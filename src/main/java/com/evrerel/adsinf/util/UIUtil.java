/*
 * Classifies the current screen from the resource configuration: phone or larger device, and
 * portrait or not.
 */
package com.evrerel.adsinf.util;

import android.content.Context;
import android.content.res.Configuration;

public final class UIUtil {

    /**
     * True on a screen narrower than 600dp at its smallest.
     */
    public static boolean isPhone(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a 411dp-wide phone held in
        // landscape still counts as a phone.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isInPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private UIUtil() {
    }
}
