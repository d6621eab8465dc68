/*
 * Holds a site's section tree as parsed config and exposes its top-level sections converted to the
 * sections feature model. Each of the two lists is built by extractSections on first read and then
 * served from its own cache. The two lists differ only in which name each entry gets.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import com.evrerel.android.commons.config.BaseConfig

import java.io.Serializable

class SiteServiceConfig(
    val version: Int,
    @SerializedName("id") val sectionId: String,
    @SerializedName("children") val sections: List<Section>
) : BaseConfig(), Serializable {

    // topSections' list, with the regular names; topNavSections keeps its own in navSectionsCache
    private var sectionsCache: List<com.evrerel.flagship.features.sections.model.Section>? =
        null
    private var navSectionsCache: List<com.evrerel.flagship.features.sections.model.Section>? =
        null

    val topSections: List<com.evrerel.flagship.features.sections.model.Section>
        get() {
            // After the first read, the same list object is returned on every call, so the
            // conversion runs once per instance.
            sectionsCache?.let { return it }

            val sections = mutableListOf<com.evrerel.flagship.features.sections.model.Section>()
            // this.sections is needed here because the local list shadows the property.
            return extractSections(this.sections, sections, false).also { sectionsCache = it }
        }

    val topNavSections: List<com.evrerel.flagship.features.sections.model.Section>
        get() {
            navSectionsCache?.let { return it }

            val sections = mutableListOf<com.evrerel.flagship.features.sections.model.Section>()
            return extractSections(this.sections, sections, true).also { navSectionsCache = it }
        }

    /**
     * Copies only the direct entries of from, without descending into their children. A null from
     * leaves to unchanged, and to is returned either way.
     */
    private fun extractSections(
        from: List<Section>?,
        to: MutableList<com.evrerel.flagship.features.sections.model.Section>,
        useNavName: Boolean
    ): MutableList<com.evrerel.flagship.features.sections.model.Section> {
        from?.let { sections ->
            for (node in sections) {
                // For example, a node whose sectionNavName is null gets its sectionName even in
                // topNavSections.
                to.add(
                    com.evrerel.flagship.features.sections.model.Section(
                        node.sectionPath,
                        if (useNavName && node.sectionNavName != null) node.sectionNavName else node.sectionName
                    )
                )
            }
        }
        return to
    }
}
