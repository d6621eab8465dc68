/*
 * An article block with an author's name and biography text.
 */
package com.evrerel.flagship.json;

public class AuthorInfoItem extends BaseItem {
    public String bio;
    public String name;
}
