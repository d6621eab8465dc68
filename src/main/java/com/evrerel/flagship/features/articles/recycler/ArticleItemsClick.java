package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.TopicToFollow;

/**
 * Taps on an article's blocks.
 */
public interface ArticleItemsClick {

    void onTweetItemClick(String url);

    void onFollowTopic(String id, String name);

    /**
     * The topic the article's directory belongs to, or null when it has none to follow.
     */
    TopicToFollow getTopicStatus(String directory);

    /**
     * Opens the url outside the app.
     */
    void onWebStart(String url);

    /**
     * Opens the url in the app's web view.
     */
    void onWebviewStart(String url);

    void onMediaClicked(MediaItem mediaItem);

    void onVideoClicked(MediaItem mediaItem, long startWith);

    void onLinkClick(String url);
}
