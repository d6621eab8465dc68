package com.dorbeza.ads;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * The Teads in-read slot of an article. No Teads SDK is linked, so the slot is filled as the A9
 * slots are: an A9 bid, then DFP, or the placeholder image offline.
 */
public class TeadAdUtils {

    public static void sendTeadAdRequest(Context context, int width, int height, int placeId, String slotUuid,
                                         String adUnitId, Map<String, String> customTargets, String contentUrl,
                                         ViewGroup adLayout, boolean skipAdRequest, int offlineImageId,
                                         boolean enableSampleTestIds, ViewGroup adViewGroup) {
        A9AdUtil.sendA9DtbAdRequest(context, width, height, slotUuid, adUnitId, customTargets, contentUrl,
                adLayout, skipAdRequest, offlineImageId, enableSampleTestIds);
    }
}
