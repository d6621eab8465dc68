package com.evrerel.flagship.features.posttv.listeners;

import com.evrerel.flagship.features.posttv.VideoManager;

/**
 * The application owns the one inline video player.
 */
public interface PostTvApplication {

    VideoManager getVideoManager();

    boolean shouldUseLegacyPlayer();
}
