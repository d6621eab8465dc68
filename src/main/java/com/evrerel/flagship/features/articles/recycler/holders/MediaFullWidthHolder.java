/*
 * Binds media rows. bind records the helper; showMedia then sets the image's aspect ratio, loads
 * the image through the helper's image loader and shows or hides the caption. A tap on the image
 * reports the bound MediaItem. Subclasses call super.bind first and may call showMedia again with
 * their own values.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.pagebuilder.CellMediaView;
import com.lorvalor.android.articles.R;

/**
 * An image across the article (or at its side, in the side layout) with its caption; a tap opens
 * it.
 */
public class MediaFullWidthHolder extends ArticleContentHolder implements View.OnClickListener {

    protected final CellMediaView media;
    protected final TextView caption;
    /**
     * Null until the first bind. showMedia reads it without a check, so showMedia must run only
     * after bind, while onClick does check it.
     */
    protected AdapterHelper helper;

    public MediaFullWidthHolder(View view) {
        super(view);
        media = view.findViewById(R.id.article_media);
        caption = view.findViewById(R.id.article_caption);
        // Only the image takes taps; no listener is set on the caption or the rest of the row.
        media.setOnClickListener(this);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        this.helper = helper;
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            showMedia(mediaItem.getSurfaceUrl(), mediaItem.getImageWidth(), mediaItem.getImageHeight(), false,
                    mediaItem.getShouldShowTitle() ? mediaItem.getImageCaption() : null);
        }
    }

    /**
     * Shows the image at the width over height of its size (when known) and the caption (none
     * when null).
     */
    protected void showMedia(String url, Integer width, Integer height, boolean video, CharSequence text) {
        // The float cast avoids integer division: 1600 by 900 gives about 1.78 rather than 1. A
        // missing, zero or negative side passes 0.
        media.setAspectRatio(width != null && height != null && width > 0 && height > 0 ? width / (float) height : 0);
        media.setImage(url, helper.getImageLoader(), video, getItemId());
        caption.setText(text);
        // An empty caption hides the view just as null does.
        caption.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, caption);
    }

    @Override
    public void onClick(View v) {
        ArticleItemsClick click = helper == null ? null : helper.getArticleItemsClick();
        if (click != null && getItem() instanceof MediaItem) {
            click.onMediaClicked((MediaItem) getItem());
        }
    }
}
