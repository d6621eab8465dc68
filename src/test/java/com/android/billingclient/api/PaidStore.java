package com.android.billingclient.api;

/**
 * Sets the billing stand-in to paid, for tests: its checkout completes every purchase, and the
 * account can be given subscriptions it already holds.
 */
public final class PaidStore {

    private static int orders;

    private PaidStore() {
    }

    public static void pay() {
        BillingClient.checkout = skuDetails -> purchase(skuDetails.getSku(), false);
    }

    /**
     * The account holds an auto-renewing subscription to the product.
     */
    public static void owns(String sku) throws Exception {
        BillingClient.owned.add(purchase(sku, true));
    }

    public static void reset() {
        BillingClient.checkout = skuDetails -> null;
        BillingClient.owned.clear();
    }

    private static Purchase purchase(String sku, boolean acknowledged) throws org.json.JSONException {
        orders++;
        return new Purchase("{\"orderId\":\"GPA.test-" + orders + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + orders
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"autoRenewing\":true,\"acknowledged\":"
                + acknowledged + "}", "");
    }
}
