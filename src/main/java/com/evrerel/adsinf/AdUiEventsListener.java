package com.evrerel.adsinf;

import android.view.View;

/**
 * What a banner shows around its ad view while it loads, and in its place when it can't be shown.
 */
public interface AdUiEventsListener {

    void addProgressBar(View adView);

    void removeProgressBar(View adView);

    void showOfflineAd(View adView, View offlineAdView);
}
