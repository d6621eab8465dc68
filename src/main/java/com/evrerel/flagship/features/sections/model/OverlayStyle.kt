/*
 * Gson maps the JSON strings default, secondary and secondary_live onto these three styles.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class OverlayStyle {
    @SerializedName("default")
    DEFAULT,
    @SerializedName("secondary")
    SECONDARY,
    @SerializedName("secondary_live")
    LIVE
}
