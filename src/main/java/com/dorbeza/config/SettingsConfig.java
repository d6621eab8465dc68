/*
 * Holds the settings-screen values from the app config: a OneTrust switch, a contact link, and
 * title and URL pairs for the do-not-sell and California collection notice entries. The getters
 * only return the fields, so a field never set stays false or null.
 */
package com.dorbeza.config;

/**
 * The app config's "settings" block: the links and switches of the settings screen.
 */
public class SettingsConfig {

    private boolean oneTrustEnabled;
    private String contactUrl;
    private String doNotSellMyInfoTitle;
    private String doNotSellMyInfoURL;
    private String caCollectionNoticeTitle;
    private String caCollectionNoticeURL;

    public boolean getOneTrustEnabled() {
        return oneTrustEnabled;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getDoNotSellMyInfoTitle() {
        return doNotSellMyInfoTitle;
    }

    public String getDoNotSellMyInfoURL() {
        return doNotSellMyInfoURL;
    }

    public String getCaCollectionNoticeTitle() {
        return caCollectionNoticeTitle;
    }

    public String getCaCollectionNoticeURL() {
        return caCollectionNoticeURL;
    }
}
