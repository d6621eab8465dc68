/*
 * Stand-in for the Amazon A9 (Transparent Ad Marketplace) SDK, which no public registry serves.
 * Only the members the app calls. It holds no bids: every bid request fails with no fill, so the
 * app falls back to its plain DFP request.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {

    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    /**
     * Answers on the main thread, as the SDK does: no bid for the slots asked.
     */
    public void loadAd(final DTBAdCallback callback) {
        final String message = "No bid for " + sizes;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new AdError(message));
            }
        });
    }
}
