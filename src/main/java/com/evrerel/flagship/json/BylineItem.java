/*
 * An article block for a byline; its text is in content.
 */
package com.evrerel.flagship.json;

public class BylineItem extends BaseItem {
    public String content;
}
