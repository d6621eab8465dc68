/*
 * Wraps a media object and optional caption text for half-width placement, with each subclass
 * fixing the adapter view type to its side-placement ordinal.
 */
package com.evrerel.flagship.features.articles.models

import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter

sealed class HalfWidthContentItem (val mediaItem: Any, text: CharSequence?, val viewType: Int) {
    /**
     * The caption is a var, so it can be replaced after construction.
     */
    var text: CharSequence? = text

    class Media(mediaItem: Any, text: CharSequence?) :
            HalfWidthContentItem(mediaItem, text, ArticleContentRecyclerAdapter.ViewType.VIEW_TYPE_MEDIA_SIDE_PLACEMENT.ordinal)
    class PlayableMedia(mediaItem: Any, text: CharSequence?) :
            HalfWidthContentItem(mediaItem, text, ArticleContentRecyclerAdapter.ViewType.VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT.ordinal)
}
