/*
 * Defines the store-billing contract: setup with a config and SKU filter, SKU classification,
 * purchase flow and activity-result handling, and access to a cached subscription and its active
 * and synced state. Setup and purchase outcomes are reported asynchronously through the two
 * callback interfaces, as InitResult and PurchaseResult values.
 */
package com.main.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.main.paywall.database.model.Subscription;

import java.util.List;

/**
 * Inteface for handling Subscription WorkFlow.
 **/
public interface IBillingHelper {

    void init(Context context, IPaywallBaseConfig paywallBaseConfig, StoreHelperInitCallback storeHelperInitCallback, String skuFilter);

    List<String> getValidAccessSubscriptionSKUs();

    List<String> getValidPurchaseSubscriptionSKUs();

    boolean isAccessSubscriptionSKU(String sku);

    boolean isPurchaseSubscriptionSKU(String sku);

    void initAndCheckSubscription(Context context, IPaywallBaseConfig paywallBaseConfig, String filterString);

    boolean isSkuEqualsTo(String sku);

    void startPurchaseFlow(String sku, Activity activity, StoreHelperPurchaseCallback callback);

    /**
     * The return value reports whether the given activity result was handled by the billing flow.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void cleanup();

    Subscription getCachedSubscription();

    boolean isSubscriptionActive();

    boolean isSubscriptionActiveAndSynced();

    void setCachedSubscription(Subscription subscription);

    boolean hasNotSynced();

    public interface StoreHelperPurchaseCallback {
        void purchaseFinishedWithResult(PurchaseResult purchaseResult);
    }

    public interface StoreHelperInitCallback {
        void initializedWithResult(InitResult initResult);
    }

    /**
     * Result of store setup: whether it succeeded, a message, and whether no store account was
     * available.
     */
    public static class InitResult {
        boolean successfull;
        String message;
        boolean accountMissing;

        public InitResult(boolean successfull, String message, boolean accountMissing) {
            this.successfull = successfull;
            this.message = message;
            this.accountMissing = accountMissing;
        }

        public boolean isAccountMissing() {
            return accountMissing;
        }

        public boolean isSuccessfull() {
            return successfull;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Outcome of a purchase flow, made of a status and a message. toString prints both for
     * logging.
     */
    public static class PurchaseResult {
        PurchaseResultStatus status;
        String message;

        public PurchaseResult(PurchaseResultStatus status, String message) {
            this.status = status;
            this.message = message;
        }

        public PurchaseResultStatus getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "PurchaseResult{" +
                    "status=" + status +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    /**
     * The three purchase outcomes are success, user cancellation, and failure.
     */
    enum PurchaseResultStatus {
        RESULT_OK,
        RESULT_CANCELED,
        RESULT_ERROR
    }
}
