/*
 * Image body item whose public fields are filled from JSON. It adapts those fields to the
 * BaseImageItem getters and answers the other image options with fixed values.
 */
package com.evrerel.flagship.json;

/**
 * Uses " uri " when " src " is missing.
 */
public class ImageSimpleItem extends BaseItem implements BaseImageItem {
    public String uri;
    public String caption;
    public String src;
    public Float height;
    public Float width;

    /**
     * Prefers src and falls back to uri only when src is null, so an empty src is still returned.
     */
    @Override public String getImageURL() {
        if (src == null) {
            return uri;
        }
        return src;
    }

    @Override public String getBlurb() {
        return caption;
    }

    /**
     * Width and height arrive as floats and are truncated, so 640.9 becomes 640; null stays null.
     */
    @Override public Integer getImageWidth() {
        if (width == null) {
            return null;
        } else {
            return width.intValue();
        }
    }

    @Override public Integer getImageHeight() {
        if (height == null) {
            return null;
        } else {
            return height.intValue();
        }
    }

    /**
     * @return null
     */
    @Override
    public String getFullCaption() {
        return null;
    }

    /**
     * @return null
     */
    @Override public String getHyperLink() {
        return null;
    }

    /**
     * @return null
     */
    @Override public String getPlacement() {
        return null;
    }

    /**
     * @return ""
     */
    @Override
    public String getPhotoGrapherCredit() {
        return "";
    }

    /**
     * For this item type, zoom is never suppressed and the image is never live.
     */
    @Override
    public boolean getSuppressZoom() {
        return false;
    }

    @Override
    public boolean isLiveImage() {
        return false;
    }

    @Override
    public String getWidthFactor() {
        return null;
    }
}
