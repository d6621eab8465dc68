/*
 * Where an item's art sits relative to its text; Gson reads each constant from the hyphenated JSON
 * string in its annotation.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class ArtPosition {

    @SerializedName("high")
    HIGH,

    @SerializedName("low")
    LOW,

    @SerializedName("left")
    LEFT,

    @SerializedName("right")
    RIGHT,

    /**
     * This and the next three constants name both a side and the text block that the art is placed
     * against.
     */
    @SerializedName("left-of-blurb")
    LEFT_OF_BLURB,

    @SerializedName("left-of-headline")
    LEFT_OF_HEADLINE,

    @SerializedName("right-of-headline")
    RIGHT_OF_HEADLINE,

    @SerializedName("right-of-blurb")
    RIGHT_OF_BLURB,

    @SerializedName("below-headline")
    BELOW_HEADLINE

}
