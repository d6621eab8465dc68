package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Analytics names of a section page.
 */
data class Tracking(
    @SerializedName("page_name") val pageName: String?,
    val hierarchy: String?
) : Serializable
