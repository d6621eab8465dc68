package com.main.paywall.network.model;

import com.main.paywall.network.IDefaultAPIResponse;

/**
 * A device subscription as the server verified it.
 */
public class CommonSubscription implements IDefaultAPIResponse {

    private String receiptUuid;
    /**
     * Epoch milliseconds.
     */
    private long expireTime;

    public String getReceiptUuid() {
        return receiptUuid;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
