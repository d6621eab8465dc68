package com.evrerel.flagship.features.articles.models

/**
 * content is the date in milliseconds; 0 when unknown.
 */
class DateModel : ArticleModelItem() {
    var content: Long = 0
}
