package com.evrerel.flagship.json;

/**
 * An image as the article body shows it.
 */
public interface GenericImage {

    String getPlacement();

    String getWidthFactor();

    String getImageURL();

    Integer getImageWidth();

    Integer getImageHeight();

    String getBlurb();

    String getPhotoGrapherCredit();
}
