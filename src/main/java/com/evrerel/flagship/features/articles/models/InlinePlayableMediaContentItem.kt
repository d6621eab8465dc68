package com.evrerel.flagship.features.articles.models

/**
 * A video that plays inline in the article body.
 */
class InlinePlayableMediaContentItem(val videoData: VideoData, val paddingBottom: Int?, val paddingTop: Int?) :
    ArticleModelItem()
