/*
 * Hook points for article screen events, such as loading status and errors, link, photo, gallery,
 * tweet and video clicks, page visibility, video tracking and sharing. Every method has an empty
 * body, so a subclass overrides only the events it handles and the rest do nothing.
 */
package com.ixtania.plugins;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.plugins.ActivityPlugin;

public class ArticlesActivityPlugin extends ActivityPlugin {
    public void onArticleStatusChanged(boolean completed, boolean fail) {}
    public void onArticleLoadingError(String message, int versionCode) {}
    public void onArticleLoaded(ArticleModel article, int webviewLoadingTime) {}
    public void onWebStart(String webviewGABuild) {}
    public void onLinkClick(String url) {}
    public void onVideoClicked(MediaItem currentMediaItem, long time) {}
    public void onPhotoClick(String pageTitle, String photoUrl) {}
    public void onGalleryClick(String pageTitle, String galleryUrl) {}
    public void onGalleryChildClick(String pageTitle, String galleryUrl, String childUrl) {}
    public void onTweetItemClick(String url) {}
    public void onPageOnScreen(int position, ArticleModel article, String MIFarmTagUrl) {}
    /**
     * extra is an untyped Object; overrides that use it must check and cast it themselves.
     */
    public void onTrackingVideoEvent(TrackingType type, Video post, Object extra) {}
    public void onWebviewStart(String webUrl) {}
    public void shareArticle(ArticleModel currentArticle, CharSequence title) {}
}
