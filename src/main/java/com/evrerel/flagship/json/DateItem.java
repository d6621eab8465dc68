/*
 * Immutable body item that pairs a long content value with a mime string; JSON_NAME holds "date".
 */
package com.evrerel.flagship.json;

public class DateItem extends BaseItem {
    public static final String JSON_NAME = "date";

    private final long content;
    private final String mime;

    public DateItem(long content, String mime) {
        this.content = content;
        this.mime = mime;
    }

    public long getContent() {
        return content;
    }

    public String getMime() {
        return mime;
    }
}
