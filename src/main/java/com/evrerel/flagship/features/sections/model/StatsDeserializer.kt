/*
 * Builds a Stats from a flat JSON object. The type, name and played keys fill the fixed fields,
 * and each other key known to Stat becomes a playerStats entry. Missing or unreadable values
 * become null instead of failing.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class StatsDeserializer : JsonDeserializer<Stats> {

    /**
     * Throws IllegalStateException without a context, and the cast below fails when json is null
     * or not an object.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Stats {
        if (context == null) {
            throw IllegalStateException("Json serialization context is missing")
        }
        val jsonObject = json as JsonObject
        val keySet = jsonObject.keySet()
        val keyIterator = keySet.iterator()

        // A missing type resolves to StatType.EMPTY, while an unknown type string still yields
        // null.
        val typeString = this.getString(jsonObject, TYPE) ?: "emptyString"
        val statType = StatType.get(typeString)
        val stats = Stats(statType, this.getString(jsonObject, NAME), this.getBoolean(jsonObject, PLAYED))

        // Every key other than type, name and played is treated as a player stat
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            if (key != TYPE && key != NAME && key != PLAYED) {
                // The map is created on the first extra key, even one Stat does not recognise, so
                // only an object with just the fixed keys leaves playerStats null.
                if (stats.playerStats == null) {
                    stats.playerStats = HashMap()
                }
                val stat = Stat[key]
                if (stat != null) {
                    // Values are kept as strings, so the number 12 is stored as "12", and an
                    // object or array gives null.
                    stats.playerStats!![stat] = this.getString(jsonObject, key)
                }
            }
        }

        return stats
    }

    private fun getBoolean(jsonObject: JsonObject, prop: String): Boolean? {
        return try {
            val asJsonPrimitive = jsonObject.getAsJsonPrimitive(prop)
            if (asJsonPrimitive != null) asJsonPrimitive.asBoolean else null
        } catch (e: Exception) {
            null
        }

    }

    private fun getString(jsonObject: JsonObject, prop: String): String? {
        return try {
            val asJsonPrimitive = jsonObject.getAsJsonPrimitive(prop)
            if (asJsonPrimitive != null) asJsonPrimitive.asString else null
        } catch (e: Exception) {
            null
        }

    }

    companion object {
        const val PLAYED = "played"
        const val TYPE = "type"
        const val NAME = "name"
    }


}
