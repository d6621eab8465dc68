/*
 * An image block inside a gallery, adding blurb, title and parentContentUrl.
 */
package com.evrerel.flagship.features.articles.models

class GalleryChildItem : MediaItem() {
    var blurb: String? = null
    var title: String? = null
    var parentContentUrl: String? = null
}
