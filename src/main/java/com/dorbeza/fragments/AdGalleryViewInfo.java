package com.dorbeza.fragments;

import com.selrator.ads.articles.AdViewInfoImpl;

import java.util.HashMap;

/**
 * The big box slot of a gallery: the gallery's ad key and URL, at the first ad position, with no extra targets.
 */
public class AdGalleryViewInfo extends AdViewInfoImpl {

    public AdGalleryViewInfo(String adKey, String contentUrl) {
        super(0, adKey, new HashMap<>(), contentUrl);
    }
}
