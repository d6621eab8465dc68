/*
 * Extends FeatureItem with screenshot info and link text, passing an empty string as the last
 * parent argument where the live blog item passes its sub item type.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiveImageFeatureItem(
    screenShotInfo: ScreenShotInfo?,
    linkText: String?
) : FeatureItem(
    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, ""
), Serializable {
    /**
     * Snake case keys screenshot_info and link_text map to these properties.
     */
    @SerializedName("screenshot_info")
    var screenShotInfo: ScreenShotInfo? = screenShotInfo
    @SerializedName("link_text")
    var linkText: String? = linkText
}
