/*
 * Stand-in for the OneSignal SDK 3.x class of that name (see OneSignal.java): what an observer is
 * told of a subscription change.
 */
package com.onesignal;

public class OSSubscriptionStateChanges {
}
