package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing Library 4.x SkuDetailsParams: the products asked for, of one type.
 */
public class SkuDetailsParams {

    private List<String> skusList;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * The library throws here if the type or the list is unset; this one builds with nulls.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
