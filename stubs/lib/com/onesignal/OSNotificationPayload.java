/*
 * Stand-in for the OneSignal SDK 3.x class of that name (see OneSignal.java): what a notification
 * carries.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String notificationID;
    public String title;
    public String body;
    public String bigPicture;
    public JSONObject additionalData;
}
