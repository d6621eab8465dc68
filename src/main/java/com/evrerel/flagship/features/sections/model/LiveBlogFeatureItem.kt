/*
 * Extends FeatureItem with a URL and a count, handing the parent only the sub item type and fixed
 * null or false values for every other argument.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiveBlogFeatureItem(
    primeTimeURL: String?,
    numberToShow: Int,
    subItemType: String?
) : FeatureItem(
    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null,
    subItemType
), Serializable {
    /**
     * Gson reads prime_time_url and num_to_show into these properties.
     */
    @SerializedName("prime_time_url")
    var primeTimeURL: String? = primeTimeURL

    @SerializedName("num_to_show")
    var numberToShow: Int = numberToShow
}
