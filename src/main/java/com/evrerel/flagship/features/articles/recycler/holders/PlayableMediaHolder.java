/*
 * Shows a PlayableMediaItem's video image, preview size and caption as video media. Taps on the
 * image go to onVideoClicked instead of the media-open path.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;

/**
 * A video's image with a play mark and its caption; a tap plays it in the video screen.
 */
public class PlayableMediaHolder extends MediaFullWidthHolder {

    public PlayableMediaHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        PlayableMediaItem video = (PlayableMediaItem) item;
        // This runs after super.bind, so it replaces any image the media holder showed with the
        // video's preview values.
        showMedia(video.getVideoImage(), video.getPreviewWidth(), video.getPreviewHeight(), true, video.getVideoCaption());
    }

    @Override
    public void onClick(View v) {
        ArticleItemsClick click = helper == null ? null : helper.getArticleItemsClick();
        if (click != null) {
            // The bound item must be a MediaItem for this cast; 0 is passed as the second
            // argument.
            click.onVideoClicked((MediaItem) getItem(), 0);
        }
    }
}
