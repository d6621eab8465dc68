/*
 * Answers access questions about the logged-in user and the device's store subscription by
 * combining the billing helper's cached subscription with the user stored by DataHelper. The
 * verify and link methods start asynchronous API calls whose callbacks write results back through
 * DataHelper. A verified device subscription then triggers linking. A failed link clears the
 * verified flag, so the next verifyDeviceSubscriptionIfRequired call verifies it again before
 * retrying the link. Callback failures for user verification and device verification are ignored.
 */
package com.main.paywall;

import android.text.TextUtils;

import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.Subscription;
import com.main.paywall.database.model.User;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonSubscription;
import com.main.paywall.network.model.CommonUser;

import java.util.Date;

public class AccessHelper implements IAccessHelper {

    /**
     * An active store subscription on this device grants premium regardless of login. Otherwise
     * only a logged-in "all_access" user qualifies.
     */
    @Override
    public boolean isPreminumUser() {
        // check current device
        if (PaywallHelper.getInstance().getBillingHelper().isSubscriptionActive()) {
            return true;
        }

        User user = DataHelper.getLoggedInUser();
        if (user == null) {
            return false;
        }

        if ("all_access".equals(user.getAccessLevel())) {
            // Check expiry date; a missing or unparsable expiry counts as still valid
            Date expiryDate = getDate(user.getAccessExpiry());
            // Expiry is compared with "not after now", so an expiry exactly equal to the current
            // millisecond already counts as lapsed.
            return (expiryDate != null && !expiryDate.after(new Date(System.currentTimeMillis()))) ? false : true;
        }
        return false;
    }

    @Override
    public boolean isUserLoggedIn() {
        return DataHelper.getLoggedInUser() != null;
    }

    @Override
    public void verifyUserSubscriptionIfNeeded() {
        User user = DataHelper.getLoggedInUser();
        if (user == null) {
            return;
        }

        String userAccess = user.getAccessLevel();
        // Re-verification is considered for "all_access" or "no_access" users, and for any user
        // whose secondary uuid is empty, whatever their access level.
        if ("all_access".equals(userAccess) || "no_access".equals(userAccess) ||
                TextUtils.isEmpty(user.getUuid2())) {
            //There are chances that user didn't come to the app after his subscription has ended. So verify his subscription. either access level check or uuid2
            //Check expiry date
            Date expiryDate = getDate(user.getAccessExpiry());
            // The call is made for an expired "all_access" user, for every "no_access" user, and
            // whenever uuid2 is empty. A live "all_access" user with a uuid2 is skipped.
            if ((expiryDate != null && expiryDate.before(new Date(System.currentTimeMillis())))
                    || "no_access".equals(userAccess) || TextUtils.isEmpty(user.getUuid2())) {
                //Subscription has already expired(need to verify user subscription to detect the renewal by the user.)
                PaywallHelper.getInstance().getAPIManager().verifyUserSubscription(user.getUuid(), user.getUuid2(), user.getDisplayName(), user.getUserId(), new IResponseListener() {
                    @Override
                    public void onSuccess(IDefaultAPIResponse response) {
                        CommonUser commonUser = (CommonUser) response;
                        // The server response replaces the stored user, using the source the
                        // response reports.
                        DataHelper.setPaywallUser(commonUser, commonUser.getSource());
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        }
    }

    /**
     * Verifies the cached store subscription once and then links it. The return value is always
     * null, and results arrive only through the stored subscription.
     */
    @Override
    public PaywallResult verifyDeviceSubscriptionIfRequired() {
        Subscription subscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
        if (subscription != null) {
            if (!subscription.isVerified()) {
                // verify subscription
                PaywallHelper.getInstance().getAPIManager().verifyDeviceSubscription(subscription.getPurchaseToken(), subscription.getStoreSKU(), new IResponseListener() {
                    @Override
                    public void onSuccess(IDefaultAPIResponse response) {
                        // The subscription is re-read inside the callback rather than captured, so
                        // the update goes to whatever is cached when the response arrives.
                        Subscription subscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
                        if (subscription != null) {
                            subscription.setVerified(true);
                            CommonSubscription commonSubscription = (CommonSubscription) response;
                            subscription.setSubUUID(commonSubscription.getReceiptUuid());
                            subscription.setExpirationDate(commonSubscription.getExpireTime());
                            DataHelper.updatesSubscriptionDetails(subscription);
                        }
                        // Linking is attempted after every successful verification, even when no
                        // subscription is cached any more.
                        linkDeviceSubscriptionIfNeeded();
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });

            } else {
                linkDeviceSubscriptionIfNeeded();
            }
        }
        return null;
    }

    @Override
    public void linkDeviceSubscriptionIfNeeded() {
        User user = DataHelper.getLoggedInUser();
        if (user == null) {
            return;
        }

        Subscription subscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
        // Links only when a user is logged in, the subscription is not yet synced, it has either a
        // receipt uuid or a purchase token, and the user is not already linked.
        if (subscription != null && !subscription.isSynced() &&
                (!TextUtils.isEmpty(subscription.getSubUUID()) || !TextUtils.isEmpty(subscription.getPurchaseToken()))
                && !user.isLinked()) {
            // link subscription
            PaywallHelper.getInstance().getAPIManager().linkSubscription(subscription, user.getUserId(),
                    user.getUuid(), subscription.getStoreSKU(), new IResponseListener() {
                @Override
                public void onSuccess(IDefaultAPIResponse response) {
                    Subscription subscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
                    if (subscription != null) {
                        subscription.setSynced(true);
                        DataHelper.updatesSubscriptionDetails(subscription);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Trigger subscription verify API call again
                    Subscription subscription = PaywallHelper.getInstance().getBillingHelper().getCachedSubscription();
                    if (subscription != null) {
                        // Clearing the verified flag makes the next
                        // verifyDeviceSubscriptionIfRequired call verify again and then retry the
                        // link.
                        subscription.setVerified(false);
                        DataHelper.updatesSubscriptionDetails(subscription);
                    }
                }
            });
        }
    }

    @Override
    public User getLoggedInUser() {
        return DataHelper.getLoggedInUser();
    }

    @Override
    public boolean isLoggedInViaFacebook() {
        User user = DataHelper.getLoggedInUser();
        if (user != null) {
            // Both the native and web-view Facebook sign-in values count as Facebook here.
            return user.getSingedInThrough().equals("FACEBOOK") || user.getSingedInThrough().equals("FACEBOOK_WEBVIEW");
        }
        return false;
    }

    @Override
    public boolean isLoggedInViaTwitter() {
        User user = DataHelper.getLoggedInUser();
        if (user != null) {
            return user.getSingedInThrough().equals("TWITTER") || user.getSingedInThrough().equals("TWITTER_WEBVIEW");
        }
        return false;
    }

    @Override
    public String getLoggedInUserSecondaryUuid() {
        User user = DataHelper.getLoggedInUser();
        if (user != null && user.getUuid2() != null) {
            return user.getUuid2();
        }
        return "";
    }

    @Override
    public boolean updateUser(CommonUser commonUser) {
        // The user is stored with an empty source. The result reports whether a logged-in user
        // exists after the write.
        DataHelper.setPaywallUser(commonUser, "");
        return DataHelper.getLoggedInUser() != null ? true : false;
    }

    @Override
    public boolean isLoggedInViaFacebookWebview() {
        User user = DataHelper.getLoggedInUser();
        if (user != null) {
            return user.getSingedInThrough().equals("FACEBOOK_WEBVIEW");
        }
        return false;
    }

    @Override
    public boolean isLoggedInViaFacebookNative() {
        User user = DataHelper.getLoggedInUser();
        if (user != null) {
            return user.getSingedInThrough().equals("FACEBOOK");
        }
        return false;
    }

    /**
     * Reads the expiry as epoch milliseconds. Any parse failure yields null, which callers treat
     * the same as no expiry.
     */
    private static final Date getDate(String dateString) {
        if (dateString == null) {
            return null;
        } else {
            Date date = null;
            try {
                date = new Date(Long.parseLong(dateString));
            } catch (Exception e) {
            }
            return date;
        }
    }
}
