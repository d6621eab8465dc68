package com.evrerel.flagship.features.articles.models;

import java.io.Serializable;

/**
 * Base of the blocks of an article. Whether a block belongs to the article's header is written
 * both as the field header and through setHeader.
 */
public abstract class ArticleModelItem implements Serializable {

    public boolean header;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
