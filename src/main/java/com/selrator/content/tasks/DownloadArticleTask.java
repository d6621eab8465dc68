/*
 * Fetches one article in the background so that it gets cached, and runs only while it is not
 * cached yet and the content manager permits it.
 */
package com.selrator.content.tasks;

import com.selrator.content.ContentManager;

import rx.Observable;

public class DownloadArticleTask extends TaskProcessor.Task {

    private final String articleUrl;
    private ContentManager contentManager;

    public DownloadArticleTask(ContentManager contentManager, String articleUrl, int priority) {
        super("BG/article: " + articleUrl, priority);
        this.contentManager = contentManager;
        this.articleUrl = articleUrl;
    }

    @Override
    public void run() {
        // Errors become an empty stream, and the call blocks until the first item or completion.
        // The value is discarded.
        contentManager.getArticle(articleUrl, false)
                .onErrorResumeNext(Observable.empty())
                .take(1)
                .toBlocking()
                .lastOrDefault(null);
    }

    @Override
    public boolean canRun() {
        return !contentManager.isCached(articleUrl) && contentManager.canRun(this);
    }


    @Override
    public String toString() {
        return "BG task download article: " + articleUrl;
    }
}
