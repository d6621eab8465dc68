package com.evrerel.flagship.features.sections;

/**
 * The banner under the section fronts.
 */
public interface FooterAd {

    /**
     * Loads a new banner for the given ad key.
     */
    void refresh(String adKey);

    void release();

    void setViewVisibility(boolean show);
}
