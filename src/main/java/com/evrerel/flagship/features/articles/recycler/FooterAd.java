package com.evrerel.flagship.features.articles.recycler;

/**
 * The banner under the reader.
 */
public interface FooterAd {

    /**
     * Loads a new banner for the section's ad key and the article (both may be null).
     */
    void refresh(String adKey, String contentId);

    void release();

    void setViewVisibility(boolean show);
}
