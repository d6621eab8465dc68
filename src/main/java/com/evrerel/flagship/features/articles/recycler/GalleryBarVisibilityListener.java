package com.evrerel.flagship.features.articles.recycler;

/**
 * Told whether the bar that closes an opened embedded gallery is to be shown.
 */
public interface GalleryBarVisibilityListener {
    void onVisibleChanged(boolean visible);
}
