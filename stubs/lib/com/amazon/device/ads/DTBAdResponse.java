/*
 * Stand-in for the Amazon A9 (Transparent Ad Marketplace) SDK, which no public registry serves.
 * Only the members the app calls. It holds no bids: every bid request fails with no fill, so the
 * app falls back to its plain DFP request.
 */
package com.amazon.device.ads;

/**
 * A bid; none is made here.
 */
public class DTBAdResponse {

    DTBAdResponse() {
    }
}
