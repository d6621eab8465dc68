package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing Library 4.x client (com.android.billingclient:billing), which
 * needs the Play Store app: the members the app calls. Its store sells the subscriptions of the
 * app's paywall config at their prices, this account owns none of them, and its checkout declines
 * every purchase, so nothing is ever bought. Answers come on the main thread, as the library's do.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    /**
     * The store's checkout: the purchase it completes for the product, or null.
     */
    interface Checkout {
        Purchase buy(SkuDetails skuDetails) throws JSONException;
    }

    /** The store's products. */
    private static final String[] CATALOGUE = {
            "{\"productId\":\"470197098\",\"type\":\"subs\",\"title\":\"All Access\",\"description\":\"Every article on the web and in the app\","
                    + "\"price\":\"$4.99\",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1M\"}",
            "{\"productId\":\"471197198\",\"type\":\"subs\",\"title\":\"App Only\",\"description\":\"Every article in the app\","
                    + "\"price\":\"$29.99\",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1Y\"}"
    };

    static Checkout checkout = skuDetails -> null;
    /** The purchases this account holds. */
    static final List<Purchase> owned = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's build throws when no listener was set or enablePendingPurchases was not
         * called; this one accepts both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always reports OK here, and onBillingServiceDisconnected is never called, whereas
        // the library's connection can fail.
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String json : CATALOGUE) {
                SkuDetails skuDetails = new SkuDetails(json);
                if (skuDetails.getType().equals(params.getSkuType()) && params.getSkusList().contains(skuDetails.getSku())) {
                    details.add(skuDetails);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        // The skuType is ignored, so every owned purchase comes back, where the library lists only
        // purchases of that type.
        List<Purchase> purchases = new ArrayList<>(owned);
        handler.post(() -> listener.onQueryPurchasesResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""),
                ready ? purchases : Collections.<Purchase>emptyList()));
    }

    /**
     * Checks the product out; the outcome reaches the client's PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored: no purchase screen opens, and checkout settles the outcome at
        // once.
        if (!ready || params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product to buy");
        }
        Purchase purchase;
        try {
            purchase = checkout.buy(params.getSkuDetails());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (purchase == null) {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "the purchase was not completed"), null));
        } else {
            owned.add(purchase);
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Unlike the library, this answers without checking isReady, so a client that is not
        // connected still acknowledges.
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
                responseCode = BillingResponseCode.OK;
            }
        }
        BillingResult billingResult = result(responseCode, "");
        handler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }
}
