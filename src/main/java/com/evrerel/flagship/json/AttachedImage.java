package com.evrerel.flagship.json;

/**
 * An image of a document's or a gallery's "images"; its credit comes as "photographercredit" and is
 * read under both names.
 */
public class AttachedImage extends ImageItem {

    private String photographercredit;

    public String getPhotographercredit() {
        return photographercredit;
    }

    @Override
    public String getPhotoGrapherCredit() {
        return photographercredit;
    }
}
