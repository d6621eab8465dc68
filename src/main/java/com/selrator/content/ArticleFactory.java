package com.selrator.content;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.json.NativeContent;

import rx.Observable;

/**
 * Loads articles and maps them into what the reader and the saved list show.
 */
public interface ArticleFactory {

    Observable<NativeContent> createArticleRequest(String url, boolean shouldBypassCache);

    /**
     * The URL the article is loaded from, for its key (its URL, or "slug/ID").
     */
    String getArticleUrl(String article);

    ArticleModel mapArticle(NativeContent content);

    UserArticleStatus mapArticleStatus(String postId, ArticleModel articleModel);
}
