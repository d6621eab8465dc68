package com.evrerel.flagship.features.articles.recycler;

public interface ArticleItemsClickProvider {

    /**
     * Null when nobody handles the taps.
     */
    ArticleItemsClick getArticleItemsClick();

    /**
     * Whether an article zooms over its side margins while it is scrolled down.
     */
    boolean shouldZoomOnScroll();
}
