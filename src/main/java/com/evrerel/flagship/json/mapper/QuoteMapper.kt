/*
 * Converts a parsed quote into a QuoteItem built from its placement, copying the header flag,
 * attribution, content and sub-type unchanged.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.QuoteItem
import com.evrerel.flagship.json.Quote

object QuoteMapper {

    @JvmStatic
    fun getQuote(entity: Quote): QuoteItem {
        val item = QuoteItem(entity.placement)
        item.header = entity.isHeader
        item.attribution = entity.attribution
        item.content = entity.content
        item.subType = entity.subType
        return item
    }

}
