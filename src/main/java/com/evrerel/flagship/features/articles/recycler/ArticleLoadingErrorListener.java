/*
 * Callback naming the article id and pager position that failed to load.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface ArticleLoadingErrorListener {
    void onArticleLoadingError(String articleId, int position);
}
