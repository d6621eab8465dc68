package com.evrerel.flagship.features.pagebuilder;

/**
 * A view that shows which stories were read.
 */
public interface ReadIndicator {
    void readArticle(String id);
}
