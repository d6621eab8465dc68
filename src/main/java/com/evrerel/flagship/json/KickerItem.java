/*
 * A kicker block: its text in content, with storyType and mime alongside.
 */
package com.evrerel.flagship.json;

public class KickerItem extends BaseItem {
    public String content;
    public String storyType;
    public String mime;
}
