/*
 * Serializable Gson model for a featured image with its size, URL and caption.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only image_url needs remapping to a different property name.
 */
data class Featured(
    @SerializedName("image_url") val imageURL: String,
    val width: Int,
    val height: Int,
    val url: String,
    val caption: String) : Serializable
