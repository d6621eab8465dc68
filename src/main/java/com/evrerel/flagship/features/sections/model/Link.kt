/*
 * Pairs a required type and URL; Gson fills accessLevel from access_level, else null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Link(
    val type: LinkType,
    val url: String,
    @SerializedName("access_level")
    val accessLevel: String? = null
): Serializable
