package com.evrerel.flagship.features.sections.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Reads "media" either as an object or as a bare image url.
 */
class MediaDeserializer : JsonDeserializer<Media> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Media =
        if (json.isJsonPrimitive) Media(json.asString, null, null) else gson.fromJson(json, Media::class.java)

    companion object {
        private val gson = Gson()
    }
}
