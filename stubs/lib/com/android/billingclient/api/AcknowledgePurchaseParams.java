package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library 4.x AcknowledgePurchaseParams: the purchase to acknowledge.
 */
public class AcknowledgePurchaseParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a new one, as the library's build does.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
