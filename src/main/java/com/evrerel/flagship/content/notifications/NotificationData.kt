package com.evrerel.flagship.content.notifications

/**
 * A push notification: the story it links to and how it shows. A "WEB" type opens its URL in a
 * web view, any other type opens the article.
 */
class NotificationData(var type: String?) {
    var id = 0
    var headline: String? = null
    var kicker: String? = null
    var storyUrl: String? = null
    var imageUrl: String? = null
    var isRead = false
}
