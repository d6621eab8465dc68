/*
 * Paragraph block; content defaults to empty, and AdapterHelper renders it as styled text.
 */
package com.evrerel.flagship.features.articles.models

open class TextItem : ArticleModelItem() {
    var content: String = ""
    var mime: String? = null
    var subType: String? = null
}
