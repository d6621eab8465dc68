/*
 * Four ad-playback flags kept in private fields and exposed only through getters. Nothing here
 * assigns them, so any flag that is not filled stays false.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

/**
 * How a video's ads play ("adconfig").
 */
public class AdConfig implements Serializable {

    private boolean forceAd;
    private boolean autoPlayPreroll;
    private boolean playAds;
    private boolean playVideoAds;

    public boolean isForceAd() {
        return forceAd;
    }

    public boolean isAutoPlayPreroll() {
        return autoPlayPreroll;
    }

    public boolean isPlayAds() {
        return playAds;
    }

    public boolean isPlayVideoAds() {
        return playVideoAds;
    }
}
