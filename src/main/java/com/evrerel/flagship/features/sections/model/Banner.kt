/*
 * A banner item that extends Item with a secondary label and with headline and background colors
 * kept as strings, read from snake_case JSON keys.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

class Banner(
    secondaryLabel: Label,
    headlineColor: String,
    backgroundColor: String
) : Item() {

    @SerializedName("secondary_label")
    val secondaryLabel: Label = secondaryLabel

    @SerializedName("headline_color")
    val headlineColor: String = headlineColor

    @SerializedName("background_color")
    val backgroundColor: String = backgroundColor

}
