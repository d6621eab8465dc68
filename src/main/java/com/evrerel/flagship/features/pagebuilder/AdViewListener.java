package com.evrerel.flagship.features.pagebuilder;

/**
 * Events of the ads shown in section fronts.
 */
public interface AdViewListener {

    void onAdImpression();

    void onAdClicked(String url);

    void onAdClosed(String url);
}
