package com.evrerel.flagship.features.sections.model

/**
 * An Item wrapping an ad, tagged with the AD_STORY_LIST item type on construction.
 */
class StoryListAd(val adItem: AdItem) : Item() {

    init {
        itemType = ItemType.AD_STORY_LIST.toString()
    }
}
