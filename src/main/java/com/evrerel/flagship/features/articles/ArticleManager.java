/*
 * Declares the article data operations, each returning an rx Observable: fetching an article by
 * id, optionally bypassing the cache, and adding or removing user status marks on articles given
 * by section, by model or by URL list, then listing the articles that carry a status type.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import java.util.List;

import rx.Observable;

public interface ArticleManager {

    Observable<ArticleModel> getArticle(final String articleId);

    Observable<ArticleModel> getArticle(final String articleId, boolean bypassCache);

    Observable<ArticleModel> setUserArticleStatusFromSection(boolean add, String section, UserArticleStatus.Type type);

    Observable<Void> setUserArticleStatus(boolean add, ArticleModel article, UserArticleStatus.Type type);

    Observable<Void> setUserArticleStatus(boolean add, List<String> articleUrls, UserArticleStatus.Type type);

    Observable<List<UserArticleStatus>> getUserArticlesByStatusType(final UserArticleStatus.Type statusType);
}
