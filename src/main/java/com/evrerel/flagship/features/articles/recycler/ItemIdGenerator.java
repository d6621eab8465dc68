package com.evrerel.flagship.features.articles.recycler;

/**
 * The stable id of an item of an article's content.
 */
public interface ItemIdGenerator {
    long getItemId(Object item);
}
