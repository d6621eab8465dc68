package com.evrerel.flagship.json;

/**
 * A paragraph of sanitized HTML ("sanitized_html").
 */
public class SanatizedHtmlItem extends BaseItem {
    public String content;
    public String mime;
    public String subtype;

    public String getSubType() {
        return subtype;
    }
}
