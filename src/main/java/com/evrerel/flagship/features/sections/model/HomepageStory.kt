/*
 * Exposes a homepage story's content by passing every property read through to one FeatureItem.
 * That item is the one set directly or, when none is set, the first entry of items if that entry
 * is a FeatureItem. When items is empty or starts with another kind of item, every property reads
 * as null.
 */
package com.evrerel.flagship.features.sections.model

open class HomepageStory(textAlignment: Alignment, featureName: String)
    : Feature(textAlignment, featureName) {

    var headline: Headline? = null
        get() = item?.headline
        set(value) { field = value }

    /**
     * Example: with no item set and items holding a FeatureItem followed by a Column, this returns
     * the FeatureItem; if the Column came first, the safe cast gives null.
     */
    var item: FeatureItem? = null
        get() {
            if (field != null){
                return field
            } else {
                return if (items.isEmpty()) null else items[0] as? FeatureItem
            }
        }

    var media: Media? = null
        get() = item?.media
        set(value) { field = value }

    val link: Link?
        get() = item?.link

    val offlineLink: Link?
        get() = item?.offlineLink

    val source: String?
        get() = item?.source

    val audio: Audio?
        get() = item?.audio

    val deck: String?
        get() = item?.deckText

    val blurb: String?
        get() = item?.blurbText

    val blurbs: Blurbs?
        get() = item?.blurbs

    val signature: Signature?
        get() = item?.signature

    val relatedLinks: RelatedLinks?
        get() = item?.relatedLinks

}
