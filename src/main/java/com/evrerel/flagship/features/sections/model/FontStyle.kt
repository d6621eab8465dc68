/*
 * Enum of three font styles read from hyphenated JSON strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches the annotated strings, and an unknown value deserializes to null.
 */
enum class FontStyle {
    @SerializedName("highlight-style") HIGHLIGHT_STYLE,
    @SerializedName("normal-style") NORMAL_STYLE,
    @SerializedName("thin-style") THIN_STYLE
}
