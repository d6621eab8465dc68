/*
 * Converts a parsed pull quote into its item, passing placement to the constructor and copying the
 * header flag, attribution and content unchanged.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.PullQuoteItem
import com.evrerel.flagship.json.PullQuote

object PullQuoteMapper {

    @JvmStatic
    fun getPullQuote(entity: PullQuote): PullQuoteItem {
        val item = PullQuoteItem(entity.placement)
        item.header = entity.isHeader
        item.attribution = entity.attribution
        item.content = entity.content
        return item
    }

}
