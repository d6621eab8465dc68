/*
 * Answers subscription questions from the stored device subscription and from the config's SKU
 * lists. init only keeps the config, so it must run before the SKU methods, which dereference it.
 * The subscription is read fresh from DataHelper on every call and is never held in a field.
 */
package com.main.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.Subscription;

import java.util.List;

/**
 * The app-store subscription bought on this device, kept by DataHelper, and the SKUs of the paywall
 * config. Purchases themselves go through the billing screens (BillingBaseActivity), which hand
 * the bought subscription to PaywallHelper; this helper starts none.
 */
public class BillingHelper implements IBillingHelper {

    private IPaywallBaseConfig paywallBaseConfig;

    @Override
    public void init(Context context, IPaywallBaseConfig paywallBaseConfig, StoreHelperInitCallback storeHelperInitCallback, String skuFilter) {
        this.paywallBaseConfig = paywallBaseConfig;
        if (storeHelperInitCallback != null) {
            // Reports a result at once, because nothing is contacted or set up here.
            storeHelperInitCallback.initializedWithResult(new InitResult(true, null, false));
        }
    }

    @Override
    public void initAndCheckSubscription(Context context, IPaywallBaseConfig paywallBaseConfig, String filterString) {
        // The filter string is passed on, but init ignores it, as it does the context.
        init(context, paywallBaseConfig, null, filterString);
    }

    @Override
    public List<String> getValidAccessSubscriptionSKUs() {
        return paywallBaseConfig.getValidSkusForAccess();
    }

    @Override
    public List<String> getValidPurchaseSubscriptionSKUs() {
        return paywallBaseConfig.getValidSkusForPurchase();
    }

    @Override
    public boolean isAccessSubscriptionSKU(String sku) {
        // A null access list means no SKU qualifies.
        return getValidAccessSubscriptionSKUs() != null && getValidAccessSubscriptionSKUs().contains(sku);
    }

    @Override
    public boolean isPurchaseSubscriptionSKU(String sku) {
        return getValidPurchaseSubscriptionSKUs() != null && getValidPurchaseSubscriptionSKUs().contains(sku);
    }

    @Override
    public boolean isSkuEqualsTo(String sku) {
        Subscription subscription = getCachedSubscription();
        // False when no subscription is stored or the SKU is null. The comparison is exact and
        // case-sensitive.
        return subscription != null && sku != null && sku.equals(subscription.getStoreSKU());
    }

    @Override
    public void startPurchaseFlow(String sku, Activity activity, StoreHelperPurchaseCallback callback) {
        // Fails at once and starts nothing. The activity is not used.
        callback.purchaseFinishedWithResult(new PurchaseResult(PurchaseResultStatus.RESULT_ERROR, "Subscriptions are bought on the subscription screen"));
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims no activity result, so the caller goes on to handle it itself.
        return false;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Subscription getCachedSubscription() {
        return DataHelper.getSubscription();
    }

    @Override
    public void setCachedSubscription(Subscription subscription) {
        // Replaces any earlier record, because DataHelper keeps a single subscription.
        DataHelper.updatesSubscriptionDetails(subscription);
    }

    /**
     * A subscription is active when one was bought here and it has not expired (an unknown expiry,
     * 0, has not).
     */
    @Override
    public boolean isSubscriptionActive() {
        Subscription subscription = getCachedSubscription();
        // Example: a token with expiry 0 is active, and one that expired a second ago is not. An
        // empty token is never active, whatever the expiry.
        return subscription != null && !TextUtils.isEmpty(subscription.getPurchaseToken())
                && (subscription.getExpirationDate() == 0 || subscription.getExpirationDate() > System.currentTimeMillis());
    }

    @Override
    public boolean isSubscriptionActiveAndSynced() {
        // isSubscriptionActive returned true only with a stored subscription, so the second read
        // is dereferenced directly.
        return isSubscriptionActive() && getCachedSubscription().isSynced();
    }

    @Override
    public boolean hasNotSynced() {
        Subscription subscription = getCachedSubscription();
        // With nothing stored there is nothing to link, so this returns false.
        return subscription != null && !subscription.isSynced();
    }
}
