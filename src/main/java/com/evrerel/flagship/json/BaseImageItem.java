package com.evrerel.flagship.json;

/**
 * An image block with the extras of the simple image format.
 */
public interface BaseImageItem extends GenericImage {

    String getFullCaption();

    String getHyperLink();

    boolean getSuppressZoom();

    boolean isLiveImage();
}
