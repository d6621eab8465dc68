/*
 * List block whose HTML content AdapterHelper renders as styled text; null content renders empty.
 */
package com.evrerel.flagship.features.articles.models

class TextList : ArticleModelItem() {
    var content: String? = null
    var mime: String? = null
    var subType: String? = null
}
