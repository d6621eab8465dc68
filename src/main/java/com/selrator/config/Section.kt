package com.selrator.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Data model for a remote configurable section of a site. This section is used to power a named page in an application.
 */
class Section @JvmOverloads constructor(
        /**
         * Unique identifier for the page
         */
        @SerializedName("id")
        val sectionId: String,

        /**
         * Relative section path
         */
        @SerializedName("path")
        val sectionPath: String,

        /**
         * The user visible string name of this page
         */
        @SerializedName("name")
        val sectionName: String,

        /**
         * The user visible string name of this page to be used in the navigation bar
         */
        @SerializedName("nav_name")
        val sectionNavName: String,

        /**
         * the type of page it is
         */
        @SerializedName("type")
        val linkType: Type?,

        @SerializedName("children")
        val sections : List<Section>? = emptyList(),
        /**
         * If the section is synced by default.
         */
        @SerializedName("sync_by_default")
        val syncByDefault:Boolean
        ) : Serializable{
    /**
     * Gson maps the config's "type" strings onto these constants by their SerializedName.
     */
    enum class Type {
        @SerializedName("section") PAGE_BUILDER,
        @SerializedName("link") WEB,
        @SerializedName("custom") CUSTOM,
        @SerializedName("weather") WEATHER
    }

    /**
     * Identity is the section id alone. Sections with the same id are equal even if path, names or
     * children differ, so sets and maps collapse them.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Section)
            sectionId == other.sectionId
        else
            false
    }

    /**
     * Hashes only the id, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return sectionId.hashCode()
    }
}
