/*
 * Stand-in for the OneSignal SDK 3.x class of that name (see OneSignal.java): the player id.
 */
package com.onesignal;

public class OSSubscriptionState {

    private final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
