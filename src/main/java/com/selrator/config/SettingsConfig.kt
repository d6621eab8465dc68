package com.selrator.config

import com.google.gson.annotations.SerializedName
import com.evrerel.android.commons.config.BaseConfig
import java.io.Serializable

/**
 * Model for the Settings config.
 */

class SettingsConfig constructor(
        /**
         * The list of  settings
         */
        @SerializedName("children")
        val settings: List<Setting>) : BaseConfig(),Serializable {
    /**
     * Returns only the top-level list. Nested entries stay under each Setting's children.
     */
    fun getTopSettings(): List<Setting> = settings
}
