package com.evrerel.flagship.features.articles.models

/**
 * The title row of an opened embedded gallery.
 */
class GalleryTitleModel : ArticleModelItem()
