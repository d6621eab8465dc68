/*
 * Bottom border style read from JSON: each constant carries the BORDER_BOTTOM_STYLE prefix, while
 * its JSON string is a short name such as thick.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BorderStyle {
    @SerializedName("none")
    BORDER_BOTTOM_STYLE_NONE,
    @SerializedName("thick")
    BORDER_BOTTOM_STYLE_THICK,
    @SerializedName("hairline-top-table")
    BORDER_BOTTOM_STYLE_HAIRLINE_TOP_TABLE,
    @SerializedName("hairline")
    BORDER_BOTTOM_STYLE_HAIRLINE
}
