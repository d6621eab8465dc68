/*
 * Answers analytics queries by reading the current user, subscription, article count, screen
 * orientation and night mode from the paywall singleton, stored preferences, the given context and
 * a night-mode manager. Nothing is cached here beyond those helpers, so each getter reflects state
 * at the moment it is called. Where there is no logged-in user or no cached subscription, the
 * string getters return an empty string or a fixed status instead of null.
 */
package com.dorbeza.tracking;

import android.content.Context;

import com.dorbeza.mainapp.PaywallManagerImpl;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.model.Subscription;
import com.main.paywall.database.model.User;
import com.main.paywall.util.Preferences;
import com.evrerel.adsinf.util.UIUtil;
import com.evrerel.flagship.analytics.TrackingDataProvider;
import com.evrerel.flagship.features.nightmode.NightModeManager;

/**
 * Provides user, subscription and device data for tracking
 */

public class TrackingDataProviderImpl implements TrackingDataProvider {

    private Context context;
    private NightModeManager nightModeManager;
    private PaywallManagerImpl manager;

    /**
     * The context is kept for the orientation check and is also used to build the night-mode
     * manager. The night-mode and paywall managers are created once here and reused by every later
     * call.
     */
    public TrackingDataProviderImpl(Context appContext) {
        context = appContext;
        nightModeManager = new NightModeManager(context);
        manager = new PaywallManagerImpl();
    }

    @Override
    public boolean isWpUserLoggedIn() {
        return PaywallHelper.getInstance().isUserLoggedIn();
    }

    @Override
    public String getLoggedInUserId() {
        User user = PaywallHelper.getInstance().getLoggedInUser();
        // An absent user yields "" rather than null; the other user-based string getters below
        // follow the same rule.
        return (user == null) ? "" : user.getUserId();
    }

    @Override
    public int getCurrentArticleCount() {
        return Preferences.getCurrentArticleCount();
    }

    @Override
    public boolean isPremiumUser() {
        return PaywallHelper.getInstance().isPremiumUser();
    }

    @Override
    public String getUUID() {
        // The UUID is asked for even when no user is logged in, so a null result is turned into
        // "".
        String uuid = PaywallHelper.getInstance().getLoggedInUserUuid();
        return (uuid == null) ? "" : uuid;
    }
    @Override
    public boolean isPortrait() {
        return UIUtil.isInPortrait(context);
    }

    @Override
    public boolean isNightMode() {
        return nightModeManager.getImmediateNightModeStatus();
    }

    @Override
    public String getaccessLevel() {
        // With no logged-in user the literal "no_access" is returned; otherwise PaywallManagerImpl
        // maps the user's access level to its metering code.
        String meteringStatus = "no_access";
        User user = PaywallHelper.getInstance().getLoggedInUser();
        return (user == null) ? meteringStatus : manager.getMeteringCode(user.getAccessLevel());
    }

    @Override
    public String getSignInWith() {
        User user = PaywallHelper.getInstance().getLoggedInUser();
        return (user == null) ? "" : user.getSingedInThrough();
    }

    @Override
    public String getSubscriptionProvider() {
        User user = PaywallHelper.getInstance().getLoggedInUser();
        return (user == null) ? "" : user.getSubscriptionProvider();
    }

    @Override
    public String getProductId() {
        // The subscription comes from the billing helper's cache, so no store query happens here,
        // and an empty cache gives "".
        Subscription subscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
        return (subscription == null) ? "" : subscription.getReceiptNumber();
    }
    @Override
    public String getProductPrice() {
        Subscription subscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
        return (subscription == null) ? "" : subscription.getStoreSKU();
    }

    @Override
    public int getCurrentArticleCountForRule1() {
        return 0;
    }

    @Override
    public int getCurrentArticleCountForRule2() {
        return 0;
    }

    @Override
    public String getZipCode() {
        return "";
    }
}
