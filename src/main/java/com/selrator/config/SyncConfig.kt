/*
 * Reads a sync section list from a raw JSON resource with Gson and matches sections by id.
 */
package com.selrator.config

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.evrerel.android.commons.config.BaseConfig

open class SyncConfig : BaseConfig() {

    @SerializedName("sections")
    var sections: List<Section>? = null
        private set

    var version: Int = 0
        private set

    companion object {
        /**
         * Any Throwable from opening, reading or parsing yields a default config with null
         * sections and version 0.
         */
        fun parse(context: Context, resId: Int): SyncConfig = try {
            context.resources.openRawResource(resId).reader(Charsets.UTF_8).use { Gson().fromJson(it, SyncConfig::class.java) }
        } catch (throwable: Throwable) {
            SyncConfig()
        }

        /**
         * Returns null when the list is null or has no id match.
         */
        fun findSection(section: Section, sections: List<Section>?): Section? =
            sections?.firstOrNull { it.sectionId == section.sectionId }
    }

}
