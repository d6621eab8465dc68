package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing Library 4.x SkuDetailsResponseListener.
 */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails);
}
