package com.evrerel.flagship.features.articles.models

/**
 * The summary of an article kept in a user's list (saved articles, notifications). type is the
 * cell layout: 1 without an image, 0 with one.
 */
class UserArticleStatus {
    var articleUrl: String? = null
    var headline: String? = null
    var byLine: String? = null
    var timeStamp: String? = null
    var summary: String? = null
    var imageUrl: String? = null
    var type = 0

    enum class Type {
        FAVORITE
    }
}
