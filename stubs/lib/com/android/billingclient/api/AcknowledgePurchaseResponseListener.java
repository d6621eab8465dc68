package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library 4.x AcknowledgePurchaseResponseListener.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
