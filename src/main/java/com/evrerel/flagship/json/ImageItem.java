/*
 * An image block kept in private fields and exposed mainly through GenericImage. Width and height
 * are Integer, so a size missing from the JSON stays null rather than 0. getTitle and
 * getFullCaption are additions outside that interface.
 */
package com.evrerel.flagship.json;

/**
 * An image block ("image").
 */
public class ImageItem extends BaseItem implements GenericImage {

    private String imageURL;
    private Integer imageWidth;
    private Integer imageHeight;
    private String blurb;
    private String title;
    private String fullCaption;
    private String photoGrapherCredit;
    private String placement;
    private String widthFactor;

    @Override
    public String getImageURL() {
        return imageURL;
    }

    @Override
    public Integer getImageWidth() {
        return imageWidth;
    }

    @Override
    public Integer getImageHeight() {
        return imageHeight;
    }

    @Override
    public String getBlurb() {
        return blurb;
    }

    public String getTitle() {
        return title;
    }

    public String getFullCaption() {
        return fullCaption;
    }

    @Override
    public String getPhotoGrapherCredit() {
        return photoGrapherCredit;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getWidthFactor() {
        return widthFactor;
    }
}
