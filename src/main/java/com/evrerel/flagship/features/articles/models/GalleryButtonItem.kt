package com.evrerel.flagship.features.articles.models

import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter

/**
 * The button under an embedded gallery's first images that opens the rest (remaining of them);
 * the gallery item holder shows it.
 */
class GalleryButtonItem(val item: GalleryParentItem, val remaining: Int) : FlowableItem {
    override fun getViewType() = ArticleContentRecyclerAdapter.ViewType.VIEW_TYPE_GALLERY_ITEM.ordinal
}
