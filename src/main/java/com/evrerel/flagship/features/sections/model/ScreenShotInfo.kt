package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The screenshots of a live-image cell; the type "screenshot-and-headline" also shows the headline.
 */
class ScreenShotInfo(
    @SerializedName("screenshot_type") val screenshotType: String?,
    val screenshots: Array<ScreenShots>?
) : Serializable {

    class ScreenShots(
        @SerializedName("image_urls") val imageURLS: List<String>?,
        val width: Int,
        val height: Int
    ) : Serializable
}
