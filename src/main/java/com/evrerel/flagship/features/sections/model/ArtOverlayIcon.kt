/*
 * The icon drawn over an item's art; Gson maps each constant from the icon-class string in its
 * annotation, and an unknown string leaves the field null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class ArtOverlayIcon {
    // Arrow icon
    @SerializedName("fa-arrow-circle-right")
    ARROW,
    // Camera icon
    @SerializedName("fa-camera")
    CAMERA,
    // Play icon
    @SerializedName("fa-play")
    PLAY,
    @SerializedName("fa-mobile-story")
    MOBILE
}
