/*
 * Supplies the article manager as an Observable; BaseArticleFragment asks its activity for it.
 */
package com.evrerel.flagship.features.articles;

import rx.Observable;

public interface ArticleManagerProvider {
    Observable<? extends ArticleManager> getArticleManager();
}
