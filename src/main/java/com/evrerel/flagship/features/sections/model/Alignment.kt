/*
 * Text alignment values that Gson reads from the lowercase JSON strings named on each constant.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class Alignment {
    @SerializedName("center")
    CENTER,
    @SerializedName("left")
    LEFT,
    @SerializedName("right")
    RIGHT,
    @SerializedName("inherit")
    INHERIT
}
