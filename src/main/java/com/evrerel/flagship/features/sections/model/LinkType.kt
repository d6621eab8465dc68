/*
 * Gson maps each lowercase link type string to a constant; an unlisted string yields null, not
 * NONE.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class LinkType {
    @SerializedName("article")
    ARTICLE,
    @SerializedName("blog")
    BLOG,
    @SerializedName("gallery")
    GALLERY,
    @SerializedName("video")
    VIDEO,
    @SerializedName("web")
    WEB,
    @SerializedName("none")
    NONE
}
