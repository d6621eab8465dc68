/*
 * Stand-in for the Amazon A9 (Transparent Ad Marketplace) SDK, which no public registry serves.
 * Only the members the app calls. It holds no bids: every bid request fails with no fill, so the
 * app falls back to its plain DFP request.
 */
package com.amazon.device.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
