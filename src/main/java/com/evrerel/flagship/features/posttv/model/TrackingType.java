package com.evrerel.flagship.features.posttv.model;

/**
 * Player events reported to the host.
 */
public enum TrackingType {
    ON_PLAY_STARTED,
    ON_PLAY_COMPLETED,
    VIDEO_PERCENTAGE_WATCHED,
    AD_PLAY_STARTED,
    AD_PLAY_COMPLETED,
    ON_MUTE
}
