/*
 * Stand-in for the Amazon A9 (Transparent Ad Marketplace) SDK, which no public registry serves.
 * Only the members the app calls. It holds no bids: every bid request fails with no fill, so the
 * app falls back to its plain DFP request.
 */
package com.amazon.device.ads;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public final class DTBAdUtil {

    public static final DTBAdUtil INSTANCE = new DTBAdUtil();

    private DTBAdUtil() {
    }

    /**
     * A DFP request for the bid; a bid carries no targeting here, so the request is a plain one.
     */
    public PublisherAdRequest.Builder createPublisherAdRequestBuilder(DTBAdResponse response) {
        return new PublisherAdRequest.Builder();
    }
}
