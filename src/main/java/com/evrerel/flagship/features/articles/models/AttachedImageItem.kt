package com.evrerel.flagship.features.articles.models

import java.io.Serializable

/**
 * An image of the article's images (the gallery screen's pages).
 */
class AttachedImageItem : Serializable {
    var surfaceUrl: String? = null
    var imageWidth: Int? = null
    var imageHeight: Int? = null
    var blurb: String? = null
    var title: String? = null
    var imageCaption: String? = null
    var photographercredit: String? = null
}
