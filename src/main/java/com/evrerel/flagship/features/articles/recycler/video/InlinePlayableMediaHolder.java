/*
 * Binds an inline video row from an InlinePlayableMediaContentItem. bind sets the row's vertical
 * padding and shows the video's preview as media. A tap builds a Video from the item's VideoData,
 * loads it into the application's VideoManager and shows it in the media view. getImageView and
 * displayVideo give other code access to that same view.
 */
package com.evrerel.flagship.features.articles.recycler.video;

import android.content.Context;
import android.view.View;

import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.holders.MediaFullWidthHolder;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.model.Video;

/**
 * A video that plays in the article, in the app's inline player.
 */
public class InlinePlayableMediaHolder extends MediaFullWidthHolder {

    public InlinePlayableMediaHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        InlinePlayableMediaContentItem content = (InlinePlayableMediaContentItem) item;
        VideoData video = content.getVideoData();
        // Top and bottom padding come from the item, or 0 when unset; left and right are always
        // reset to 0.
        itemView.setPadding(0, content.getPaddingTop() == null ? 0 : content.getPaddingTop(),
                0, content.getPaddingBottom() == null ? 0 : content.getPaddingBottom());
        showMedia(video.getVideoImage(), video.getPreviewWidth(), video.getPreviewHeight(), true, video.getVideoCaption());
    }

    public View getImageView() {
        return media.getImageView();
    }

    public void displayVideo(VideoManager videoManager, long itemId) {
        media.displayVideo(videoManager, itemId);
    }

    @Override
    public void onClick(View v) {
        Context app = itemView.getContext().getApplicationContext();
        // Nothing plays unless the application context implements PostTvApplication, the only
        // source of a VideoManager here.
        if (app instanceof PostTvApplication) {
            VideoData video = ((InlinePlayableMediaContentItem) getItem()).getVideoData();
            VideoManager videoManager = ((PostTvApplication) app).getVideoManager();
            videoManager.initMedia(new Video.Builder()
                    .setId(video.getVideoUrl())
                    .setShareUrl(video.getVideoShareUrl())
                    .setHeadline(video.getVideoTitle())
                    .setPageName(video.getPageName())
                    .setSubtitleUrl(video.getSubtitlesUrl())
                    .setAdTagUrl(video.getAdTagUrl())
                    .build());
            // initMedia runs first, so the manager holds this video before the media view displays
            // it under this row's item id.
            displayVideo(videoManager, getItemId());
        }
    }
}
