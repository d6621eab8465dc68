/*
 * Gson-mapped, serializable overlay with a primary text and style, an optional secondary text and
 * style, and icons placed before and after the text.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Overlay(
        val text: String?,
        val style: OverlayStyle?,
        @SerializedName("suffix_icon") val suffixIcon: ArtOverlayIcon?,
        @SerializedName("prefix_icon") val prefixIcon: ArtOverlayIcon?,
        @SerializedName("secondary_text") val secondaryText: String?,
        @SerializedName("secondary_style") val secondaryStyle: OverlayStyle?
) : Serializable
