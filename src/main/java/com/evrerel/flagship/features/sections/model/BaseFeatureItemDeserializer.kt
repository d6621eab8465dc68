/*
 * Picks the concrete BaseFeatureItem subclass for one JSON object by checking which marker key it
 * holds, then has a private Gson build that subclass from the whole object. The checks run in a
 * fixed order, so the first matching key wins, and an object with none of the keys becomes a plain
 * FeatureItem.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

/**
 * Base feature item deserializer
 * <br></br>
 * Determines and returns the base feature item type based on the provided JsonElement
 */
class BaseFeatureItemDeserializer : JsonDeserializer<BaseFeatureItem> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BaseFeatureItem {
        // The cast throws when the element is null, an array or a primitive.
        val jsonObject = json as JsonObject

        // get returns null only when a key is absent, so a key present with a JSON null value
        // still selects its type.
        val adElement = jsonObject.get(ITEM_TYPE_AD)
        val primeTimeElement = jsonObject.get(PRIME_TIME_URL)
        val screenShotElement = jsonObject.get(SCREEN_SHOT_INFO)
        val scoreboardElement = jsonObject.get(SCOREBOARD_EVENT)
        val medalsElement = jsonObject.get(OLYMPICS_MEDALS)

        // An object holding both ad and event keys becomes an AdItem, not a ScoreboardFeatureItem.
        return when {
            adElement != null -> gson.fromJson(json, AdItem::class.java)
            primeTimeElement != null -> gson.fromJson(json, LiveBlogFeatureItem::class.java)
            screenShotElement != null -> gson.fromJson(json, LiveImageFeatureItem::class.java)
            scoreboardElement != null -> gson.fromJson(json, ScoreboardFeatureItem::class.java)
            medalsElement != null -> gson.fromJson(json, OlympicsMedalsFeatureItem::class.java)
            else -> gson.fromJson(json, FeatureItem::class.java)
        }
    }

    companion object {
        private var ITEM_TYPE_AD = "ad"
        private var PRIME_TIME_URL = "prime_time_url"
        private var SCREEN_SHOT_INFO = "screenshot_info"
        private var SCOREBOARD_EVENT = "event"
        private var OLYMPICS_MEDALS = "medals"
        /**
         * Built once and shared by all instances; only MediaDeserializer is registered, so the
         * passed-in context and the outer Gson's other adapters are not used.
         */
        private val gson = GsonBuilder()
                .registerTypeAdapter(Media::class.java, MediaDeserializer())
                .create()
    }
}
