package com.main.paywall.network.model;

import com.main.paywall.network.IDefaultAPIResponse;

/**
 * A paywall account as the API manager hands it on: who it is and its subscription.
 * subscriptionExpireTime is in epoch milliseconds, or empty when unknown.
 */
public class CommonUser implements IDefaultAPIResponse {

    public String displayName;
    public String email;
    public boolean isSubscriber;
    public String subscriptionExpireTime;
    public String subscriptionProvider;
    public String guid;
    /**
     * Set when a registration signs the new user in at once, without an e-mail confirmation.
     */
    public boolean shouldSignInDirectly;
    /**
     * How the account signed in ("EMAIL", "FACEBOOK_WEBVIEW"...).
     */
    public String source;

    public String getSource() {
        return source;
    }
}
