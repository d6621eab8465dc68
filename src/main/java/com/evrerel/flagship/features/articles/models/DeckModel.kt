package com.evrerel.flagship.features.articles.models

/**
 * The deck under a headline.
 */
class DeckModel : ArticleModelItem() {
    var content: String? = null
}
