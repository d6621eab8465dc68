/*
 * Article block carrying byline text in content, null until assigned.
 */
package com.evrerel.flagship.features.articles.models

class BylineModel : ArticleModelItem() {
    var content: String? = null
}
