/*
 * Lets Gson read a JSON label style string into one enum constant, matching its whole
 * space-separated string exactly, so the same words in another order match nothing.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class LabelStyle {
    @SerializedName("label label-btn label-with-background")
    LABEL_BTN,
    @SerializedName("label label-bar label-with-background")
    LABEL_BAR,
    /**
     * Differs from LABEL_BAR only in its final class word.
     */
    @SerializedName("label label-bar label-with-background-line")
    LABEL_BAR_LINE,
    @SerializedName("label label-normal")
    NORMAL,
    @SerializedName("label label-underline")
    UNDERLINE,
    @SerializedName("label label-kicker")
    KICKER,
    @SerializedName("label label-highlight")
    HIGHLIGHT,
    @SerializedName("label label-light")
    LIGHT,
    @SerializedName("label label-light label-small")
    LIGHT_SMALL,
    @SerializedName("label label-normal label-small")
    NORMAL_SMALL,
}
