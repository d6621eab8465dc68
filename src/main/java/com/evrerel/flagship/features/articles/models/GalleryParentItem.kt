package com.evrerel.flagship.features.articles.models

/**
 * A gallery in the article body: its first image and, once opened, its other images.
 * showPhotosVisible: whether its button to show the other images is shown.
 */
class GalleryParentItem : MediaItem() {
    var images: List<GalleryChildItem> = emptyList()
    var title: String? = null
    var showPhotosVisible = true
    var isOpen = false
        private set

    fun setIsOpen(open: Boolean) {
        isOpen = open
    }
}
