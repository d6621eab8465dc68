package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The sponsored-content label; a cell shows it in place of its own label.
 */
data class TransparencyLabel(
    val link: Link?,
    @SerializedName("primary_text") val primaryText: String?,
    @SerializedName("secondary_text") val secondaryText: String?,
    val alignment: Alignment?
) : Serializable
