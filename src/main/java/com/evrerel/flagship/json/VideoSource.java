package com.evrerel.flagship.json;

/**
 * Hosts of video blocks; a POSTTV video plays inline in the article.
 */
public enum VideoSource {
    POSTTV
}
