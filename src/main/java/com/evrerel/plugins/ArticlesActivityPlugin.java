/*
 * Declares callbacks for article screen events (video, web, sharing, gallery, photo, tweet, link,
 * tracking, loading and paging), each with an empty body, so a subclass overrides only the events
 * it needs.
 */
package com.evrerel.plugins;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;

/**
 * Every method is public and non-final, so any one can be overridden, and a call that reaches this
 * class has no effect.
 */
public class ArticlesActivityPlugin extends ActivityPlugin {
    public void onVideoClicked(MediaItem item, long id) {
    }

    public void onWebStart(String url) {
    }

    public void onWebviewStart(String url) {

    }

    public void shareArticle(ArticleModel article, CharSequence shareMessage) {
    }

    public void onGalleryClick(final String galleryId, final String articleUri) {
    }

    public void onTweetItemClick(String tweetId) {

    }

    public void onLinkClick(String articleUri) {

    }

    public void onPhotoClick(final String photoId, final String articleUri) {

    }

    public void onGalleryChildClick(final String galleryId, final String photoId, final String articleUri) {

    }

    public void onTrackingVideoEvent(final TrackingType trackingType, Video video, Object tag){

    }

    /**
     * The loaded and error callbacks both carry an int requestKey, so an override can match either
     * outcome to the same key.
     */
    public void onArticleLoaded(ArticleModel article, int requestKey) {

    }

    public void onArticleLoadingError(final String error, int requestKey) {

    }


    public void onArticleStatusChanged(boolean hasError, boolean hasArticles) {

    }

    public void onPageOnScreen(int position, ArticleModel article, String url) {

    }

}
