/*
 * Top-level page response parsed by Gson, with the JSON key regions mapped to regionsContainer and
 * last_modified and checksum kept as raw strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PageBuilderAPIResponse(
        val name: String, val layout: String, val checksum: String, @SerializedName("last_modified") val lastModified: String,
        val tracking: Tracking, @SerializedName("regions") val regionsContainer: RegionsContainer
) : Serializable
