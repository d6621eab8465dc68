package com.evrerel.flagship.features.articles.models

/**
 * A gallery in the article body: its first image and, once opened, its other images.
 */
class GalleryParentItem : MediaItem() {
    var images: List<GalleryChildItem> = emptyList()
    var title: String? = null
    var showPhotosVisible = false
    var isOpen = false
        private set

    fun setIsOpen(open: Boolean) {
        isOpen = open
    }
}
