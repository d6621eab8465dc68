package com.evrerel.adsinf.google.ads;

import com.evrerel.adsinf.AdDimension;
import com.google.android.gms.ads.AdSize;

import java.util.List;

/**
 * Ad dimensions as Google ad sizes. No dimension, or an empty list, maps to null, so the banner
 * takes its default size.
 */
public final class AdSizesMapper {

    public static AdSize convertToGmsAdSize(AdDimension adDimension) {
        return adDimension != null ? new AdSize(adDimension.getW(), adDimension.getH()) : null;
    }

    public static AdSize[] convertToGmsAdSizesArray(List<AdDimension> adDimensions) {
        if (adDimensions == null || adDimensions.isEmpty()) {
            return null;
        }
        AdSize[] adSizes = new AdSize[adDimensions.size()];
        for (int i = 0; i < adSizes.length; i++) {
            adSizes[i] = convertToGmsAdSize(adDimensions.get(i));
        }
        return adSizes;
    }

    private AdSizesMapper() {
    }
}
