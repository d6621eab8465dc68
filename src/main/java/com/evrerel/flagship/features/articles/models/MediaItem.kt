package com.evrerel.flagship.features.articles.models

/**
 * An image block. floatPosition: -1 left, 0 full width, 1 right; widthFactor: 0 default,
 * 1 full bleed, 2 mug.
 */
open class MediaItem : ArticleModelItem() {
    var floatPosition = 0
    var widthFactor = 0
    var type: String? = null
    var surfaceUrl: String? = null
    var imageWidth: Int? = null
    var imageHeight: Int? = null
    var imageCaption: String? = null
    var photographercredit: String? = null
    var source: Any? = null
    var shouldShowTitle = true
}
