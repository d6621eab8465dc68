package com.selrator;

import android.content.Context;

import com.evrerel.flagship.features.sections.model.ScreenSize;

/**
 * Picks the size class that lays out the section fronts.
 */
public interface ScreenSizeManager {

    ScreenSize getScreenSize(Context context);
}
