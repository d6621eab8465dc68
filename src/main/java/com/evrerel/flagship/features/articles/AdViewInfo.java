package com.evrerel.flagship.features.articles;

/**
 * One inline ad slot; its type picks the kind of ad view.
 */
public interface AdViewInfo {
    int getType();
}
