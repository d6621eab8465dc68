package com.evrerel.flagship.json;

/**
 * An article document ("article", "wordpress_story").
 */
public class NativeArticle extends NativeContent {
}
