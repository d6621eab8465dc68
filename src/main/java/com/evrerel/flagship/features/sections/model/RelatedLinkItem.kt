/*
 * Serializable related-link entry whose text, URL and link type default to null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The JSON key url fills the property named link.
 */
class RelatedLinkItem (
        @SerializedName("text") val text:	 String? =	null,
        @SerializedName("url") val link:	String? =	null,
        @SerializedName("type") val type: LinkType? = null
) : Serializable
