/*
 * Stand-in for the OneSignal SDK 3.x interface of that name (see OneSignal.java).
 */
package com.onesignal;

public interface OSSubscriptionObserver {

    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
