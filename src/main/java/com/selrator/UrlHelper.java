package com.selrator;

/**
 * The app's own URLs.
 */
public interface UrlHelper {

    String getSearchUrl();

    /**
     * @return the URL the article is opened with, or an empty one when it can't be opened
     */
    String getNormalizeArticleUrl(String url, String brandingAdName);
}
