package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.sections.model.Container
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.FeatureItem
import com.evrerel.flagship.features.sections.model.Item
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse

/**
 * Post-processes a section page once it has loaded. The Your News feed is one list of the
 * stories of the chosen topics, so its stories are marked to be laid out as a list.
 */
class FeedModifier {

    enum class LayoutType {
        LIST
    }

    fun modify(section: String, page: PageBuilderAPIResponse?): PageBuilderAPIResponse? {
        if (section == YOUR_NEWS_SECTION && page != null) {
            mark(page.regionsContainer.regions, LayoutType.LIST)
        }
        return page
    }

    private fun mark(items: List<Item>?, layoutType: LayoutType) {
        items?.forEach {
            when (it) {
                is Container -> mark(it.items, layoutType)
                is Feature -> it.items.filterIsInstance<FeatureItem>().forEach { item -> item.layoutType = layoutType }
            }
        }
    }

    companion object {
        const val YOUR_NEWS_SECTION = "app/stories"
    }
}
