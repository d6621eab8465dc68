/*
 * Holds the optional tracking fields sent with a video, mapped by Gson from snake_case JSON keys.
 * All of them may be null. Serializable, like Video, which holds it.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoTracking(
    @SerializedName("page_name") val pageName: String?,
    @SerializedName("video_source") val videoSource: String?,
    @SerializedName("video_section") val videoSection: String?,
    @SerializedName("video_name") val videoName: String?,
    @SerializedName("video_category") val videoCategory: String?
) : Serializable
