package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library 4.x BillingResult: a response code and its message.
 */
public class BillingResult {

    private int responseCode;
    private String debugMessage;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            result.debugMessage = debugMessage;
            return this;
        }

        /**
         * Returns the builder's own instance, so reusing the builder changes results already
         * built, whereas the library copies the values.
         */
        public BillingResult build() {
            return result;
        }
    }
}
