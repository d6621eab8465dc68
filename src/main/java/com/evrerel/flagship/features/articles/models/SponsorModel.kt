package com.evrerel.flagship.features.articles.models

/**
 * The "Sponsored by" line; a tap opens targetUrl.
 */
class SponsorModel : ArticleModelItem() {
    var content: String? = null
    var targetUrl: String? = null
}
