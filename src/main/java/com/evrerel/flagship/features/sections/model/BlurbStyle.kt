/*
 * Blurb font style, which Gson reads from the hyphenated JSON strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BlurbStyle {
    @SerializedName("normal-style")
    NORMAL_STYLE,
    @SerializedName("like-article-body")
    LIKE_ARTICLE_BODY
}
