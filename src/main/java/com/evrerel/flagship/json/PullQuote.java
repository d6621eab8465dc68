/*
 * Pull-quote body item that holds content, attribution and placement; JSON_NAME is "pull_quote".
 */
package com.evrerel.flagship.json;

@SuppressWarnings("UnusedDeclaration")
public class PullQuote extends BaseItem {
    public static final String JSON_NAME = "pull_quote";

    private String content;
    private String attribution;
    private String placement = "center";

    /**
     * The constructor always assigns placement, so the passed value, even null, replaces the
     * "center" initializer.
     */
    public PullQuote(String placement, String content, String attribution) {
        this.placement = placement;
        this.content = content;
        this.attribution = attribution;
    }

    public String getContent() {
        return content;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
