package com.evrerel.flagship.features.articles.models

/**
 * subType tells a pull quote from a block quote.
 */
class QuoteItem(val placement: String?) : ArticleModelItem() {
    var attribution: String? = null
    var content: String? = null
    var subType: String? = null
}
