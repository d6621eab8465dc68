package com.selrator.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Data Model for each remote configurable setting
 * @see SettingsConfig
 */
class Setting constructor(
        /**
         * Unique Key for each entry
         */
        @SerializedName("key")
        val key: String,

        /**
         * The relevant Default value for the setting
         */
        @SerializedName("defaultValue")
        val defaultValue: Boolean? = true,

        /**
         * If this setting should be enabled by default.
         */
        @SerializedName("enabled")
        val enabled: Boolean? = true,

        /**
         * If this setting should be stored permanently
         */
        @SerializedName("persistent")
        val persistent: Boolean? = true,

        /**
         * If this setting is a selectable item
         */
        @SerializedName("selectable")
        val selectable: Boolean? = true,
        /**
         * The user visible string name of this setting
         */
        @SerializedName("title")
        val title: String,

        /**
         * The user visible string summary of this setting
         */
        @SerializedName("summary")
        val summary: String? =null,

        /**
         * the type of setting it is
         */
        @SerializedName("type")
        val settingsType: Type,

        /**
         * The value of the setting in string form
         */
        @SerializedName("value")
        val value : String? = null,

        @SerializedName("children")
        val children: List<Setting>? = emptyList(),

        /**
         * If the icon space is reserved
         */
        @SerializedName("isIconSpaceReserved")
        val isIconSpaceReserved : Boolean ? = false): Serializable {
    /**
     * Gson maps the lower-case "type" strings from the config onto these constants by their
     * SerializedName.
     */
    enum class Type {
        @SerializedName("category")CATEGORY,
        @SerializedName("web")WEB,
        @SerializedName("mail") MAIL,
        @SerializedName("switch") SWITCH,
        @SerializedName("preference") PREFERENCE,
        @SerializedName("divider") DIVIDER
    }

    /**
     * Equality uses only the key, so settings that share a key count as one entry in collections
     * regardless of title, value or children.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Setting)
            key == other.key
        else
            false
    }

    /**
     * Hashes only the key, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }

}
