/*
 * Builds the offline settings screen by adding one switch per configured section to the offline
 * category that the XML resource defines. The sections come from the app's config manager. Each
 * switch stores its boolean under the section's id and starts switched on. The XML must be loaded
 * before the switches are added, because the category is looked up by key in the inflated
 * hierarchy.
 */
package com.selrator.settings

import android.os.Bundle
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment

import com.selrator.IMainApp
import com.selrator.config.SiteServiceConfig
import com.selrator.maincontroller.R

class SettingsOfflineFragmentV1 : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.settings_offline_preferences)

        prepareOfflineCacheSettingsPreference()
    }

    private fun prepareOfflineCacheSettingsPreference() {
        // The cast throws if the XML has no preference with this key or if that preference is not
        // a category.
        val preferenceCategory = findPreference(PREFERENCE_CATEGORY_OFFLINE) as PreferenceCategory
        // Prefer the sections bar config, fall back to the site service config
        val siteServiceConfig = (activity?.applicationContext as IMainApp).configManager?.sectionsBarConfig
                ?: (activity?.applicationContext as IMainApp).configManager?.siteServiceConfig
        for (sectionConfig in (siteServiceConfig as SiteServiceConfig).sections) {
            val switchPreference = WlSwitchPreferenceV1(preferenceCategory.context, null).apply {
                // The section id is the stored key, so two sections with the same id read and
                // write one shared value.
                key = sectionConfig.sectionId
                title = sectionConfig.sectionNavName ?: sectionConfig.sectionName
                isPersistent = true
                // The switch is persistent and defaults to true, so a section counts as enabled
                // until the user turns it off.
                setDefaultValue(true)
            }
            preferenceCategory.addPreference(switchPreference)
        }
    }

    companion object {
        private const val PREFERENCE_CATEGORY_OFFLINE = "prefCatOfflineSections"

        @JvmStatic
        fun newInstance() = SettingsOfflineFragmentV1()
    }
}
