/*
 * Quote block whose placement is fixed at construction, plus attribution and content.
 */
package com.evrerel.flagship.features.articles.models

class PullQuoteItem(val placement: String?) : ArticleModelItem() {
    var attribution: String? = null
    var content: String? = null
}
