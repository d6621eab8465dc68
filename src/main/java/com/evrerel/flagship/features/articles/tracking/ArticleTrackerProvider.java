/*
 * Supplies the ArticleTracker that receives article load, render and scroll events.
 */
package com.evrerel.flagship.features.articles.tracking;

public interface ArticleTrackerProvider {
    ArticleTracker getArticleTracker();
}
