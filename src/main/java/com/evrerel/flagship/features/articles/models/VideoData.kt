/*
 * All fields are mutable: booleans start false, placement starts at 0, and the strings and
 * duration start null, so readers must handle unset values.
 */
package com.evrerel.flagship.features.articles.models

/**
 * A video block, with what the players and the video ads need.
 */
class VideoData : PlayableMediaItem() {
    var videoHost: String? = null
    var videoUrl: String? = null
    var upScale = false
    var subtitlesUrl: String? = null
    var videoShareUrl: String? = null
    var videoClassification: String? = null
    var videoOwner: String? = null
    var videoSlug: String? = null
    var videoSource: String? = null
    var videoSourceId: String? = null
    var videoTitle: String? = null
    /**
     * A plain Int, unlike the nullable fields, so an unset placement reads as 0.
     */
    var placement = 0
    var vertical = false
    var preRollOnly = false
    var playAdForEachVideo = false
    var autoPlayPreRoll = false
    var autoPlay = false
    var isPlayAds = false
    var adTagUrl: String? = null
    var videoId: String? = null
    /**
     * Nullable, so an unknown duration stays distinct from zero.
     */
    var duration: Long? = null
    var fallbackURL: String? = null
    var pageName: String? = null
    var contentSource: String? = null
    var contentSubSection: String? = null
    var contentId: String? = null
}
