/*
 * Identifies a content source; Gson reads source_id and source_type into the two non-null string
 * properties.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Source(
    @SerializedName("source_id") val sourceID: String,
    @SerializedName("source_type") val sourceType: String
) : Serializable
