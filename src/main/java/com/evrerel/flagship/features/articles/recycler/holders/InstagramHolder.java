/*
 * Shows an InstagramPlayableItem through the media holder. For posts with video, it replaces the
 * picture with the video surface, preview size and caption, marked as video.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.models.InstagramPlayableItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;

/**
 * An Instagram post: its image, or its video as a playable image.
 */
public class InstagramHolder extends MediaFullWidthHolder {

    public InstagramHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        InstagramPlayableItem post = (InstagramPlayableItem) item;
        if (post.getHasVideo()) {
            showMedia(post.getSurfaceUrl(), post.getPreviewWidth(), post.getPreviewHeight(), true, post.getVideoCaption());
        }
    }

    @Override
    public void onClick(View v) {
        ArticleItemsClick click = helper == null ? null : helper.getArticleItemsClick();
        if (click != null && ((InstagramPlayableItem) getItem()).getHasVideo()) {
            // Video taps go to onVideoClicked with 0 as the second argument. Image posts, and any
            // tap without a listener, fall through to the media holder's click, which opens only
            // MediaItems.
            click.onVideoClicked((InstagramPlayableItem) getItem(), 0);
        } else {
            super.onClick(v);
        }
    }
}
