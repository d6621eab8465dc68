/*
 * Playable media block whose hasVideo flag starts false until set.
 */
package com.evrerel.flagship.features.articles.models

class InstagramPlayableItem : PlayableMediaItem() {
    var hasVideo = false
}
