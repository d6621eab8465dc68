package com.evrerel.adsinf;

import android.content.Context;

import java.util.List;

/**
 * Reads the ad sizes and position mappings of an ads config by ad position.
 */
public final class AdsUtil {

    /**
     * The sizes of the ad position, or null when the position has none.
     */
    public static List<AdDimension> getAdSizesListOfAdPos(int adPos, List<List<AdDimension>> adSizes) {
        if (adSizes == null || adPos < 0 || adPos >= adSizes.size()) {
            return null;
        }
        return adSizes.get(adPos);
    }

    /**
     * The ad position of the mapping whose pos is the given one, 0 when none is.
     */
    public static int getAdPosValueFromPositionMappings(String pos, List<PositionsMappings> positionsMappings) {
        if (pos != null && positionsMappings != null) {
            for (int i = 0; i < positionsMappings.size(); i++) {
                if (pos.equals(positionsMappings.get(i).getPos())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * True when the screen is as wide as one of the sizes of the ad position, or the position has
     * no sizes.
     */
    public static boolean hasEnoughScreenWidthForAdSizes(Context context, List<List<AdDimension>> adSizes, int adPos) {
        List<AdDimension> sizes = getAdSizesListOfAdPos(adPos, adSizes);
        if (sizes == null || sizes.isEmpty()) {
            return true;
        }
        int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        for (AdDimension size : sizes) {
            if (size.getW() <= screenWidthDp) {
                return true;
            }
        }
        return false;
    }

    private AdsUtil() {
    }
}
