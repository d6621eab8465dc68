package com.evrerel.flagship.features.articles.models;

/**
 * An item that tells the content adapter its own view type (an ordinal of the adapter's ViewType).
 */
public interface FlowableItem {
    int getViewType();
}
