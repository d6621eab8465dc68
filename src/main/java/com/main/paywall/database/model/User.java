package com.main.paywall.database.model;

/**
 * The signed-in paywall user as stored on the device. The access level is "all_access" or
 * "no_access"; the access expiry is in epoch milliseconds.
 */
public class User {

    private final String userId;
    private final String uuid;
    private final String uuid2;
    private final String displayName;
    private final String accessLevel;
    private final String accessExpiry;
    private final String singedInThrough;
    private final String subscriptionProvider;

    public User(String userId, String uuid, String uuid2, String displayName, String accessLevel,
                String accessExpiry, String singedInThrough, String subscriptionProvider) {
        this.userId = userId;
        this.uuid = uuid;
        this.uuid2 = uuid2;
        this.displayName = displayName;
        this.accessLevel = accessLevel;
        this.accessExpiry = accessExpiry;
        this.singedInThrough = singedInThrough;
        this.subscriptionProvider = subscriptionProvider;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuid2() {
        return uuid2;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getAccessExpiry() {
        return accessExpiry;
    }

    public String getSingedInThrough() {
        return singedInThrough;
    }

    public String getSubscriptionProvider() {
        return subscriptionProvider;
    }

    /**
     * Whether the account's subscription already comes from the app store, so a device
     * subscription needs no linking to it.
     */
    public boolean isLinked() {
        return subscriptionProvider != null && subscriptionProvider.startsWith("APPSTORE");
    }
}
