/*
 * Article block holding an author's bio text, null until assigned.
 */
package com.evrerel.flagship.features.articles.models

class AuthorInfoModel : ArticleModelItem() {
    var bio: String? = null
}
