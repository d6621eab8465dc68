package com.main.paywall;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.Subscription;
import com.main.paywall.database.model.User;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.util.Preferences;

/**
 * The paywall's front: who is signed in and what they may read, the account API, the device
 * subscription and the article meter. The application calls init on start and on each resume.
 */
public class PaywallHelper {

    private static PaywallHelper instance;

    private final IAccessHelper accessHelper = new AccessHelper();
    private final IBillingHelper billingHelper = new BillingHelper();
    private IAPIManager apiManager;
    private GoogleSignInHelper googleSignInHelper;

    public static synchronized PaywallHelper getInstance() {
        if (instance == null) {
            instance = new PaywallHelper();
        }
        return instance;
    }

    /**
     * Also checks again with the server a signed-in user whose subscription has run out or who
     * has none.
     */
    public void init(Context context, PaywallConfig paywallConfig, String base64PublicKey, IAPIManager apiManager) {
        this.apiManager = apiManager;
        DataHelper.init(context);
        Preferences.init(context, paywallConfig);
        billingHelper.initAndCheckSubscription(context, paywallConfig, base64PublicKey);
        googleSignInHelper = GoogleSignInHelper.getInstance(context);
        accessHelper.verifyUserSubscriptionIfNeeded();
    }

    public IAPIManager getAPIManager() {
        return apiManager;
    }

    public IBillingHelper getBillingHelper() {
        return billingHelper;
    }

    public GoogleSignInHelper getGoogleSignInHelper() {
        return googleSignInHelper;
    }

    public boolean isPremiumUser() {
        return accessHelper.isPreminumUser();
    }

    public boolean isUserLoggedIn() {
        return accessHelper.isUserLoggedIn();
    }

    public User getLoggedInUser() {
        return accessHelper.getLoggedInUser();
    }

    public String getLoggedInUserUuid() {
        User user = getLoggedInUser();
        return user == null ? "" : user.getUuid();
    }

    public boolean isFacebookLogin() {
        return accessHelper.isLoggedInViaFacebook();
    }

    public boolean isTwitterLogin() {
        return accessHelper.isLoggedInViaTwitter();
    }

    public boolean updateUser(CommonUser commonUser) {
        return accessHelper.updateUser(commonUser);
    }

    /**
     * Signs the user out on this device.
     */
    public void cleanUsers() {
        DataHelper.removeLoggedInUser();
    }

    public String getSessionCookie() {
        return apiManager.getSessionCookie();
    }

    public boolean hasActiveDeviceSubscription() {
        return billingHelper.isSubscriptionActive();
    }

    public boolean hasActiveUnlinkedDeviceSubscription() {
        return billingHelper.isSubscriptionActive() && billingHelper.hasNotSynced();
    }

    public boolean isSkuEqualsTo(String sku) {
        return billingHelper.isSkuEqualsTo(sku);
    }

    /**
     * Keeps a subscription bought on this device, to be verified with the server and linked to
     * the signed-in account.
     */
    public void updateLocalStrorage(Purchase purchase, boolean verified, boolean synced) {
        Subscription subscription = new Subscription(purchase.getPurchaseToken(), purchase.getSkus().get(0),
                purchase.getOrderId(), purchase.getPurchaseTime());
        subscription.setVerified(verified);
        subscription.setSynced(synced);
        billingHelper.setCachedSubscription(subscription);
    }

    public void verifyDeviceSubscriptionIfNeeded() {
        accessHelper.verifyDeviceSubscriptionIfRequired();
    }

    public void linkDeviceSubscriptionIfNeeded() {
        accessHelper.linkDeviceSubscriptionIfNeeded();
    }

    /**
     * A device subscription that no signed-in account holds yet.
     */
    public boolean shouldShowLoginReminder() {
        return hasActiveDeviceSubscription() && !isUserLoggedIn();
    }

    /**
     * The meter, asked as an article opens: a subscriber is never at the limit; anyone else is
     * always blocked from a "paidOnly" article, and from any other once the period's limit of
     * articles has been read. An article read in this period counts once.
     */
    public boolean isAtLimit(ArticleMeta articleMeta) {
        if (isPremiumUser()) {
            return false;
        }
        return "paidOnly".equals(articleMeta.getAccessLevel()) || !Preferences.countArticle(articleMeta.getContentUrl());
    }
}
