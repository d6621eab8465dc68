/*
 * An Instagram block: the embedded post, an image url with optional size, and a content type whose
 * only value is VIDEO.
 */
package com.evrerel.flagship.json;

public class InstagramItem extends BaseItem {

    public enum ContentType {
        VIDEO
    }

    public Content content;
    public String imageURL;
    public Integer imageWidth;
    public Integer imageHeight;
    public ContentType contentType;
}
