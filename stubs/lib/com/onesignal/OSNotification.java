/*
 * Stand-in for the OneSignal SDK 3.x class of that name (see OneSignal.java): a received
 * notification.
 */
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
