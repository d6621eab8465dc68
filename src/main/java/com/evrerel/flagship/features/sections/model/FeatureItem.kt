/*
 * Serializable Gson model for one feed item that carries links, media, headline, text, date and
 * display flags, and passes a sub-item type up to BaseFeatureItem.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import com.evrerel.flagship.features.pagebuilder.FeedModifier

import java.io.Serializable

/**
 * The Kotlin names differ from the JSON keys for deck, blurb and top_story, and unannotated fields
 * such as link, media and layoutType use their own names as keys. subItemType is only passed to
 * the superclass. A missing top_story reads as false because the field is a primitive boolean.
 */
open class FeatureItem(
    val link: Link?,
    var media: Media?,
    open var headline: Headline?,
    val source: String?,
    val audio: Audio?,
    @SerializedName("offline_link") val offlineLink: Link?,
    @SerializedName("signature") var signature: Signature?,
    @SerializedName("deck") val deckText: String?,
    @SerializedName("blurb") val blurbText: String?,
    @SerializedName("blurbs") val blurbs: Blurbs?,
    @SerializedName("kicker_label_text") val kickerLabelText: String?,
    @SerializedName("display_date") val displayDate: String?,
    @SerializedName("bottom_border") val bottomBorder: String?,
    @SerializedName("text_alignment") val textAlignment: String?,
    @SerializedName("commercial_node") val commercialNode: String?,
    @SerializedName("top_story") val isTopStory: Boolean,
    @SerializedName("transparency_label") val transparencyLabel: TransparencyLabel?,
    subItemType: String?,
    @SerializedName("related_links") val relatedLinks: RelatedLinks? = null,
    var layoutType: FeedModifier.LayoutType? = null
) : BaseFeatureItem(subItemType), Serializable
