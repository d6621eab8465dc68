package com.evrerel.flagship.json;

/**
 * A gallery: a block of an article, or the one item of a gallery document. Its top image is the
 * first of its images.
 */
public class GalleryItem extends BaseItem {

    private AttachedImage[] images;
    private String title;
    private String contenturl;
    private String shareurl;

    public AttachedImage[] getImages() {
        return images;
    }

    public GenericImage getTopImage() {
        return images[0];
    }

    public String getTitle() {
        return title;
    }

    public String getContenturl() {
        return contenturl;
    }

    public String getShareurl() {
        return shareurl;
    }
}
