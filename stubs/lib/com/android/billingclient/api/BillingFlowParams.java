package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library 4.x BillingFlowParams: the product to buy.
 */
public class BillingFlowParams {

    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * The library throws here when no SkuDetails was set; this one returns the params with it
         * unset.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
