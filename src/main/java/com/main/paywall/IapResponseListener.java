package com.main.paywall;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The subscriptions the store offers, or why it could not say.
 */
public interface IapResponseListener {

    void onSuccess(List<SkuDetails> skuDetails);

    void onError(String message);
}
