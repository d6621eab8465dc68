/*
 * Declares what a video block offers, from host and placement to duration; VideoContent implements
 * it, and getContent yields the id at the host.
 */
package com.evrerel.flagship.json;

/**
 * A video block of an article.
 */
public interface VideoItem extends Item {

    String getHost();

    String getPlacement();

    String getWidthFactor();

    String getTitle();

    String getVideoSource();

    String getSourceid();

    String getVideoSlug();

    String getVideoClassification();

    String getVideoOwner();

    VideoContent.VideoId getContent();

    Long getDuration();
}
