/*
 * Reports video player events for one context to Meldelio. The start, completion and percentage
 * calls build the same argument list from a VideoItem, replacing each null string field with an
 * empty string and sending empty strings and 0L for fields they do not fill. Ad start and
 * completion send only the video name and run for any source type, while mute sends the content id
 * and the title. LatArticlesActivity creates one instance on first use and routes each
 * TrackingType to these methods.
 */
package com.dorbeza.activities;

import android.content.Context;

import com.meldelio.tracking.MeldelioMeasurement;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.json.VideoItem;

/**
 * Turns player events into Meldelio calls; only sources of type VideoItem are reported, others
 * are skipped.
 */
public class LatVideoTracker {
    /**
     * Passed to every start, completion and percentage call.
     */
    private final Context context;

    public LatVideoTracker(Context context) {
        this.context = context;
    }

    public void onPlayStarted(Video video) {
        // A null source or any type other than VideoItem sends nothing.
        if (video.source instanceof VideoItem == false)
            return;

        VideoItem videoItem = (VideoItem) video.source;

        MeldelioMeasurement.getInstance().trackVideoStart(context,
                videoItem.getTitle() != null ? videoItem.getTitle() : "",
                videoItem.getVideoSource() != null ? videoItem.getVideoSource() : "",
                "",
                videoItem.getTitle() != null ? videoItem.getTitle() : "",
                videoItem.getSourceid() != null ? videoItem.getSourceid() : "",
                videoItem.getType(),
                "",
                videoItem.getVideoSlug() != null ? videoItem.getVideoSlug() : "",
                videoItem.getVideoClassification() != null ? videoItem.getVideoClassification() : "",
                videoItem.getVideoOwner() != null ? videoItem.getVideoOwner() : "",
                "",
                0L,
                "",
                "",
                "",
                "",
                "");
    }

    public void onPlayCompleted(Video video) {
        if (video.source instanceof VideoItem == false)
            return;

        VideoItem videoItem = (VideoItem) video.source;

        MeldelioMeasurement.getInstance().trackVideoComplete(context,
                videoItem.getTitle() != null ? videoItem.getTitle() : "",
                videoItem.getVideoSource() != null ? videoItem.getVideoSource() : "",
                "",
                videoItem.getTitle() != null ? videoItem.getTitle() : "",
                videoItem.getSourceid() != null ? videoItem.getSourceid() : "",
                videoItem.getType(),
                "",
                videoItem.getVideoSlug() != null ? videoItem.getVideoSlug() : "",
                videoItem.getVideoClassification() != null ? videoItem.getVideoClassification() : "",
                videoItem.getVideoOwner() != null ? videoItem.getVideoOwner() : "",
                "",
                0L,
                "",
                "",
                "",
                "",
                "");
    }

    /**
     * position is the watched percentage from the player event, passed as the last argument; the
     * duration is sent as a decimal string.
     */
    public void videoPercentageWatched(Video video, Integer position) {
        if (video.source instanceof VideoItem == false)
            return;

        VideoItem videoItem = (VideoItem) video.source;

        MeldelioMeasurement.getInstance().trackCurrentVideoPercentage(context,
                videoItem.getTitle() != null ? videoItem.getTitle() : "",
                videoItem.getVideoSource() != null ? videoItem.getVideoSource() : "",
                "",
                videoItem.getTitle() != null ? videoItem.getTitle() : "",
                videoItem.getSourceid() != null ? videoItem.getSourceid() : "",
                videoItem.getType(),
                "",
                videoItem.getVideoSlug() != null ? videoItem.getVideoSlug() : "",
                videoItem.getVideoClassification() != null ? videoItem.getVideoClassification() : "",
                videoItem.getVideoOwner() != null ? videoItem.getVideoOwner() : "",
                "",
                0L,
                "",
                "",
                Long.toString(videoItem.getDuration()),
                videoItem.getVideoSource() != null ? videoItem.getVideoSource() : "",
                position);
    }

    public void adPlayStarted(Video video) {
        // Ad events do not check the source type and send only the video name.
        MeldelioMeasurement.getInstance().trackVideoAdStart(video.videoName);
    }

    public void adPlayCompleted(Video video) {
        MeldelioMeasurement.getInstance().trackVideoAdComplete(video.videoName);
    }

    public void mute(Video video, boolean mute) {
        if (video.source instanceof VideoItem == false)
            return;

        VideoItem videoItem = (VideoItem) video.source;
        MeldelioMeasurement.getInstance().trackVideoMuteState(mute, getContentId(videoItem), videoItem.getTitle());
    }

    private String getContentId(VideoItem video) {
        // Returns the nested content id, or an empty string when the content or its id is null.
        if (video.getContent() != null && video.getContent().getId() != null)
            return video.getContent().getId();
        return "";
    }
}
