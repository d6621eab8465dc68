/*
 * Copies a FeatureItem into a story-list item and passes its fields through unchanged, except the
 * headline, which is rebuilt at XXSMALL size. The wrapped original stays reachable as item.
 */
package com.evrerel.flagship.features.sections.model

class StoryListStoryFeatureItem(val item: FeatureItem) :
        FeatureItem(item.link, item.media,
                storyHeadline(item),
                item.source, item.audio, item.offlineLink,
                item.signature, item.deckText, item.blurbText, item.blurbs,
                item.kickerLabelText, item.displayDate, item.bottomBorder, item.textAlignment,
                item.commercialNode,
                isTopStory = item.isTopStory, transparencyLabel = item.transparencyLabel, subItemType = item.subItemType) {

    companion object {
        /**
         * A null headline stays null. Otherwise the text, alignment and font style are kept, and
         * only the size is replaced.
         */
        private fun storyHeadline(item: FeatureItem): Headline? {
            if (item.headline == null) {
                return null
            }
            val text = item.headline?.text ?: ""
            val size = Size.XXSMALL
            val alignment = item.headline?.alignment
            val fontStyle = item.headline?.fontStyle
            return Headline(text, size, alignment, fontStyle)
        }
    }
}
