/*
 * Holds a headline's text, size, alignment and font style, with font style read from the JSON key
 * font_style.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Headline(val text: String, var size: Size, var alignment: Alignment?,
                    @SerializedName("font_style")var fontStyle: FontStyle?, val type: BulletType? = null) : Serializable
