package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing Library 4.x PurchasesUpdatedListener.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
