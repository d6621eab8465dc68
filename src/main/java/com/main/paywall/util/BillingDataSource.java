package com.main.paywall.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The billing client of the screen that sells subscriptions, and the store's details of the
 * subscriptions it has listed, which a purchase is launched with.
 */
public class BillingDataSource {

    private static BillingDataSource instance;

    private final Map<String, SkuDetails> skuDetailsBySku = new HashMap<>();
    private BillingClient billingClient;

    public static synchronized BillingDataSource getInstance() {
        if (instance == null) {
            instance = new BillingDataSource();
        }
        return instance;
    }

    /**
     * Connects a new client for the activity; purchases made through it reach purchasesUpdatedListener.
     */
    public void startSetup(Activity activity, BillingClientStateListener stateListener, PurchasesUpdatedListener purchasesUpdatedListener) {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(stateListener);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * The subscriptions this account holds.
     */
    public void queryPurchases(PurchasesResponseListener listener) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
    }

    /**
     * The store's details of the subscriptions, once the client is connected.
     */
    public void queryInventory(List<String> skus, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build();
        if (billingClient.isReady()) {
            billingClient.querySkuDetailsAsync(params, listener);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingClient.querySkuDetailsAsync(params, listener);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void addSkuDetails(List<SkuDetails> skuDetails) {
        for (SkuDetails details : skuDetails) {
            skuDetailsBySku.put(details.getSku(), details);
        }
    }

    /**
     * Buys the subscription, with the store's details of it, asked for first where none are kept.
     */
    public void launchPurchaseFlow(Activity activity, String sku) {
        SkuDetails skuDetails = skuDetailsBySku.get(sku);
        if (skuDetails != null) {
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            return;
        }
        queryInventory(Collections.singletonList(sku), (billingResult, details) -> {
            if (details != null && !details.isEmpty()) {
                addSkuDetails(details);
                launchPurchaseFlow(activity, sku);
            }
        });
    }
}
