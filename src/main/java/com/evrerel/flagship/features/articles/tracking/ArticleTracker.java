package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * Hears how each article of the reader loads, shows and is scrolled.
 */
public interface ArticleTracker {

    void articleLoaded(String url);

    void startArticleDownload(String url);

    void stopArticleDownload(String url);

    void startArticleRender(String url);

    void stopArticleRender(String url);

    void onArticleShown(ArticleModel article);

    void onArticleStartedScrolling(ArticleModel article);

    void onArticleEndedScrolling(ArticleModel article);

    void logArticleMetrics(String url);
}
