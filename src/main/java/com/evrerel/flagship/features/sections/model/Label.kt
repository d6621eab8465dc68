package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A cell's label (kicker); url, when present, is opened on a click.
 */
data class Label(
    val text: String?,
    @SerializedName("secondary_text") val secondaryText: String?,
    val url: String?,
    val alignment: Alignment?
) : Serializable
