/*
 * Lets Gson read the JSON label position string into an enum constant.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class LabelPosition {
    @SerializedName("above-headline")
    ABOVE_HEADLINE,
}
