/*
 * Stand-in for the OneSignal SDK 3.x class of that name (see OneSignal.java): the device's
 * subscription state.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {

    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
