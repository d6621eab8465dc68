/*
 * Describes one node of a topic tree with id, path segments, name, child topics and path
 * exclusions, mapped from JSON keys.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Topic @JvmOverloads constructor(
    @SerializedName("_id") val id: String,
    @SerializedName("path") val path: List<String>,
    @SerializedName("name") val name: String,
    @SerializedName("children") val subTopics: List<Topic>? = emptyList(),
    @SerializedName("pathExclusions") val pathExclusions: List<String>
) : Serializable
