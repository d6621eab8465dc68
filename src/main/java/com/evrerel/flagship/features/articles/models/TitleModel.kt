/*
 * Headline block carrying content and directory strings, both null until set.
 */
package com.evrerel.flagship.features.articles.models

class TitleModel : ArticleModelItem() {
    var content: String? = null
    var directory: String? = null
}
