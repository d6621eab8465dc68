package com.evrerel.flagship.features.posttv.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;

/**
 * An activity that hosts the video player: it takes the player when it floats off its cell and
 * hears the player's events.
 */
public interface PostTvActivity {

    void addView(View view);

    void removeView(View view);

    void addFragment(int containerId, Fragment fragment);

    void removeFragment(Fragment fragment);

    void onVideoStarted();

    void shareVideo(String shareUrl, String title);

    void onTrackingEvent(TrackingType type, Video video, Object data);
}
