package com.evrerel.flagship.features.articles.recycler;

/**
 * Where an article was scrolled to: its first shown item and that item's offset.
 */
public class ArticleState {

    private final int scrollPosition;
    private final int verticalOffset;

    public ArticleState(int scrollPosition, int verticalOffset) {
        this.scrollPosition = scrollPosition;
        this.verticalOffset = verticalOffset;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }
}
