package com.evrerel.adsinf.tracking;

import android.view.View;

/**
 * Tracks the banner ads shown, from load to release.
 */
public interface IAdTracker {

    void startTracking(String adUnit, View adView);

    void stopTracking(String adUnit);
}
