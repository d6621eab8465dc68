package com.main.paywall.model;

/**
 * An article the meter is asked about: its URL and its access level ("paidOnly" for subscribers
 * only).
 */
public class ArticleMeta {

    private final String contentUrl;
    private final String accessLevel;

    public ArticleMeta(String contentUrl, String accessLevel) {
        this.contentUrl = contentUrl;
        this.accessLevel = accessLevel;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getAccessLevel() {
        return accessLevel;
    }
}
