package com.main.paywall.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.main.paywall.database.model.Subscription;
import com.main.paywall.database.model.User;
import com.main.paywall.network.model.CommonUser;

/**
 * Keeps the signed-in user and the device subscription in private SharedPreferences, as JSON.
 * init must run first (PaywallHelper.init does it).
 */
public class DataHelper {

    private static final String PREFS_NAME = "paywall_data";
    private static final String KEY_USER = "user";
    private static final String KEY_SUBSCRIPTION = "subscription";
    private static final Gson GSON = new Gson();
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the signed-in user, or null when nobody is signed in
     */
    public static User getLoggedInUser() {
        return GSON.fromJson(preferences.getString(KEY_USER, null), User.class);
    }

    /**
     * Stores the account as the signed-in user: a subscriber gets "all_access", anyone else
     * "no_access".
     */
    public static void setPaywallUser(CommonUser commonUser, String signedInThrough) {
        User user = new User(commonUser.guid, commonUser.guid, null, commonUser.displayName,
                commonUser.isSubscriber ? "all_access" : "no_access", commonUser.subscriptionExpireTime,
                signedInThrough, commonUser.subscriptionProvider);
        preferences.edit().putString(KEY_USER, GSON.toJson(user)).apply();
    }

    public static void removeLoggedInUser() {
        preferences.edit().remove(KEY_USER).apply();
    }

    /**
     * @return the stored device subscription, or null when none was bought here
     */
    public static Subscription getSubscription() {
        return GSON.fromJson(preferences.getString(KEY_SUBSCRIPTION, null), Subscription.class);
    }

    public static void updatesSubscriptionDetails(Subscription subscription) {
        preferences.edit().putString(KEY_SUBSCRIPTION, GSON.toJson(subscription)).apply();
    }
}
