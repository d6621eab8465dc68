/*
 * Size and font style for a blurb block; either one is null when the JSON lacks it.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlurbInfo(
    @SerializedName("size") val size: Size?,
    @SerializedName("font_style") val fontStyle: BlurbStyle?
) : Serializable
