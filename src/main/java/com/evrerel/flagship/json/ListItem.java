package com.evrerel.flagship.json;

/**
 * A list, its content the list's HTML.
 */
public class ListItem extends BaseItem {
    public String content;
    public String mime;
    public String subtype;

    public String getSubType() {
        return subtype;
    }
}
