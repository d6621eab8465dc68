package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * Shares the article, or the selected text of it when the selection is not empty.
 */
public interface ArticleShareCallback {
    void shareArticle(ArticleModel article, CharSequence selection);
}
