/*
 * Plain public fields filled from the embed's JSON: title, provider, url and size alongside post
 * fields such as text, creation time, id, counts and author. The nested Entries holds a list of
 * Media, each a type and media url, and User holds the poster's id, names and profile image. The
 * numeric fields are Integer, so a value absent from the JSON stays null.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;
import java.util.List;

/**
 * The embedded post of an Instagram or tweet block.
 */
public class Content implements Serializable {
    public String title;
    public String providerName;
    public String url;
    public Integer width;
    public Integer height;
    public Entries entries;
    public String createdAt;
    public Integer favoriteCount;
    public String idStr;
    public Integer retweetCount;
    public String text;
    public User user;

    public static class Entries implements Serializable {
        public List<Media> media;
    }

    public static class Media implements Serializable {
        public String type;
        public String mediaUrl;
    }

    public static class User implements Serializable {
        public String idStr;
        public String profileImageUrl;
        public String name;
        public String screenName;
    }
}
