/*
 * Audio attached to an item, whose snake_case JSON keys Gson maps; shouldShowSubscribe, read from
 * show_subscribe, is the only non-null type.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Audio(
        @SerializedName("media_id") val mediaId: String?,
        @SerializedName("stream_url") val streamUrl: String?,
        val duration: Long?,
        @SerializedName("show_subscribe") val shouldShowSubscribe: Boolean,
        val position: String?) : Serializable
