package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing Library 4.x PurchasesResponseListener.
 */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
