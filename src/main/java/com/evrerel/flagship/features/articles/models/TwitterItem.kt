/*
 * Tweet block built on playable media: both counts default to zero, while ids, text and user
 * details stay null until filled.
 */
package com.evrerel.flagship.features.articles.models

class TwitterItem : PlayableMediaItem() {
    var createdAt: String? = null
    var favoriteCount = 0
    var idStr: String? = null
    var mediaUrl: String? = null
    var retweetCount = 0
    var text: String? = null
    var userId: String? = null
    var profileImageUrl: String? = null
    var userName: String? = null
    var userScreenName: String? = null
}
