package com.dorbeza.config;

/**
 * The app config's "whatsNew" block: the additional What's New popup, its texts (HTML) and how
 * often it shows.
 */
public class WhatsNewConfig {

    private boolean show;
    private int version;
    private int maxLimit;
    private long frequency;
    private String title;
    private String body;
    private String primaryButtonText;
    private String primaryButtonAction;

    public boolean getShow() {
        return show;
    }

    public int getVersion() {
        return version;
    }

    /**
     * How many times the popup of one version may show; 0 is no limit.
     */
    public int getMaxLimit() {
        return maxLimit;
    }

    /**
     * The least time between two showings, in seconds.
     */
    public long getFrequency() {
        return frequency;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getPrimaryButtonText() {
        return primaryButtonText;
    }

    /**
     * "url:<address>" opens the address, "dialog:<name>" opens that screen.
     */
    public String getPrimaryButtonAction() {
        return primaryButtonAction;
    }
}
