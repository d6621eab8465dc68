/*
 * Callback for a host to learn when the shown article's URL changes or a page comes on screen.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public interface ArticlePageEvent {

    void onArticleUrlChanged(String articleIdOrUrl, boolean downloadWebPage);

    void onPageOnScreen(int position, ArticleModel articleModel, String articleId);
}
