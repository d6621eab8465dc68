/*
 * Image block plus preview size, video caption and image; VideoData, TwitterItem and
 * InstagramPlayableItem extend it.
 */
package com.evrerel.flagship.features.articles.models

open class PlayableMediaItem : MediaItem() {
    var previewHeight = 0
    var previewWidth = 0
    var videoCaption: CharSequence? = null
    var videoImage: String? = null
}
