/*
 * Holds the text of a title block in a public content field.
 */
package com.evrerel.flagship.json;

public class TitleItem extends BaseItem {
    public String content;
}
