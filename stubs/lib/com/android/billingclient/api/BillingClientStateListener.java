package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library 4.x BillingClientStateListener.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
