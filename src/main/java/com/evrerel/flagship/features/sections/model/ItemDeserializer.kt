/*
 * Chooses which Item subclass a JSON object becomes by reading its item_type string and looking it
 * up in JsonNames. A known type is handed back to the calling Gson context, so that Gson's
 * registered adapters handle the nested fields. An unknown type, or any exception during the
 * lookup or the parse, yields a plain Feature instead. That Feature is parsed by a separate Gson
 * that registers only the BaseFeatureItem deserializer.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class ItemDeserializer :JsonDeserializer<Item> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Item {
        // A missing context throws at once, because this check sits outside the try and so gets no
        // Feature fallback.
        context ?: throw IllegalStateException("Json serialization context is missing")
        try {
            // If json is not a JsonObject, the cast throws, and if item_type is absent, get
            // returns null; both cases end in the catch below.
            val typeString = (json as JsonObject).get(ITEM_TYPE).asString
            val itemType = typeForName(typeString)
            // when the item_type has no known class default to a Feature
            if (itemType == null) {
                return gson.fromJson(json, Feature::class.java)
            } else {
                // Any failure while parsing into the mapped class is caught too, so a malformed
                // known item still comes back as a Feature.
                return context.deserialize<Any>(json, itemType)as Item
            }
        } catch (e: Exception) {
            return gson.fromJson(json, Feature::class.java)
        }

    }

    companion object {
        private val gson: Gson = GsonBuilder()
                .registerTypeAdapter(BaseFeatureItem::class.java, BaseFeatureItemDeserializer())
                .create()!!
        @JvmField
        var ITEM_TYPE = "item_type"
        @JvmField
        val JsonNames = hashMapOf<String, Class<out Item>>(
                ItemType.COLUMN.toString() to Column::class.java,
                ItemType.CHAIN.toString() to Chain::class.java,
                ItemType.BREAKING_NEWS.toString() to BreakingNewsItemPageBuilder::class.java,
                ItemType.LIVE_VIDEO.toString() to LiveVideoItemPageBuilder::class.java,
                ItemType.LIVE_VIDEO_BAR.toString() to LiveVideoItemPageBuilder::class.java,
                ItemType.LIVE_BLOG.toString() to LiveBlogPageBuilder::class.java,
                ItemType.LIVE_IMAGE.toString() to LiveImagePageBuilder::class.java,
                ItemType.BANNER.toString() to Banner::class.java,
                ItemType.AD_BIG_BOX.toString() to BigBoxAdItem::class.java,
                ItemType.AD_NATIVE.toString() to NativeBrandConnectAdItem::class.java,
                ItemType.HOMEPAGE_STORY.toString() to HomepageStory::class.java,
                ItemType.HOMEPAGE_STORY_CARD.toString() to HomepageStoryCard::class.java,
                ItemType.STORY_LIST.toString() to StoryList::class.java,
                ItemType.SUPPRESSED.toString() to Suppressed::class.java,
                ItemType.FEED_METHODE.toString() to StoryList::class.java,
                ItemType.SCOREBOARD.toString() to ScoreboardPageBuilder::class.java,
                ItemType.OLYMPICS_MEDALS.toString() to OlympicsMedalsPageBuilder::class.java
        )

        private fun typeForName(typeString: String): Type? = JsonNames[typeString]
    }

}
