/*
 * Quote body item shaped like PullQuote plus a subtype, read through getSubType and changed
 * through setSubType; JSON_NAME is "quote".
 */
package com.evrerel.flagship.json;

public class Quote extends BaseItem {

    public static final String JSON_NAME = "quote";
    private String content;
    private String attribution;
    private String placement = "center";
    private String subtype;

    /**
     * Each argument replaces its field, so passing a null placement overrides the "center"
     * default.
     */
    public Quote(String placement, String content, String attribution, String subtype) {
        this.placement = placement;
        this.content = content;
        this.attribution = attribution;
        this.subtype = subtype;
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

    public String getSubType() {
        return subtype;
    }

    public void setSubType(String subtype) {
        this.subtype = subtype;
    }
}
