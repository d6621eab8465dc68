package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.models.ArticleModel;

/**
 * One page of the reader: the article's id (its URL), then its content once loaded, or the error
 * that stopped it.
 */
public class ArticleData {

    private final String id;
    private ArticleModel articleContent;
    private String error;

    public ArticleData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ArticleModel getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(ArticleModel articleContent) {
        this.articleContent = articleContent;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
