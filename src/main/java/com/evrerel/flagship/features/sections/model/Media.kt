package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A story's art: the image url, where it sits in the cell, and the video it plays, if any.
 */
class Media(
    val url: String?,
    @SerializedName("art_position") val artPosition: ArtPosition?,
    val video: Video?
) : Serializable
