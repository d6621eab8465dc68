/*
 * Implements every ArticleTracker event by passing one line to Logger.d, tagged with this class's
 * simple name; nothing else is recorded.
 */
package com.evrerel.flagship.features.articles.tracking;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.mivavik.logger.Logger;
import com.mivavik.logger.Payload;

/**
 * The tracker for hosts that give none: it only logs the events.
 */
public class SimpleArticleTracker implements ArticleTracker {

    /**
     * getSimpleName yields "SimpleArticleTracker", which goes in the extra payload of each log
     * call.
     */
    private static final String TAG = SimpleArticleTracker.class.getSimpleName();

    private static void log(String event, Object article) {
        // Articles are logged by id and URLs as given. An article with id 42 logs "shown: 42", a
        // URL logs "loaded: " followed by the URL, and a null value logs as null.
        Logger.d(event + ": " + (article instanceof ArticleModel ? ((ArticleModel) article).getId() : article),
                Payload.extra(TAG));
    }

    @Override
    public void articleLoaded(String url) {
        log("loaded", url);
    }

    @Override
    public void startArticleDownload(String url) {
        log("download started", url);
    }

    @Override
    public void stopArticleDownload(String url) {
        log("download stopped", url);
    }

    @Override
    public void startArticleRender(String url) {
        log("render started", url);
    }

    @Override
    public void stopArticleRender(String url) {
        log("render stopped", url);
    }

    @Override
    public void onArticleShown(ArticleModel article) {
        log("shown", article);
    }

    @Override
    public void onArticleStartedScrolling(ArticleModel article) {
        log("scrolling started", article);
    }

    @Override
    public void onArticleEndedScrolling(ArticleModel article) {
        log("scrolled to the end", article);
    }

    @Override
    public void logArticleMetrics(String url) {
        log("metrics", url);
    }
}
