/*
 * Holds a tweet block: its content, an optional video URL and whether the tweet is a video.
 */
package com.evrerel.flagship.json;

public class TweetItem extends BaseItem {
    public Content content;
    public String videoUrl;
    public boolean tweetVideo;

    public boolean isTweetVideo() {
        return tweetVideo;
    }
}
