package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.GalleryButtonItem;

/**
 * A tap on an embedded gallery's button, at its position in the article's content.
 */
public interface EmbeddedGalleryClick {
    void onOpenClick(GalleryButtonItem item, int position);
}
