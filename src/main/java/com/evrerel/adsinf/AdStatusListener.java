package com.evrerel.adsinf;

/**
 * The events of one banner ad, as its ad network reports them.
 */
public interface AdStatusListener {

    void onAdClosed();

    void onAdOpened();

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdLoaded();

    void onAdClicked();

    void onAdImpression();
}
