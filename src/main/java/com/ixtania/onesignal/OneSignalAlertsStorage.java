/*
 * Keeps a history of received push notifications as one JSON array string in private shared
 * preferences, and turns the entries back into NotificationModel objects. Each add builds a JSON
 * record from the payload, puts it in front of the stored array, and writes the whole array back.
 * Add and read are both synchronized on the instance, so an add's read-modify-write cannot
 * interleave with another call on the same object. Malformed stored JSON comes out as an
 * IllegalStateException.
 */
package com.ixtania.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.content.notifications.NotificationModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the OneSignal push service keeps: the notifications received, newest first, in the
 * "onesignal_alerts" preferences. A notification's data holds the story "url", its "type" and the
 * content "id".
 */
public class OneSignalAlertsStorage {

    private static final String PREFS_NAME = "onesignal_alerts";
    private static final String KEY_NOTIFICATIONS = "notifications";

    private final SharedPreferences preferences;

    OneSignalAlertsStorage(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the id OneSignal gives this device
     */
    public String getPlayerId() {
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
    }

    /**
     * Keeps a notification received now: its title, its text as the headline, its picture and its
     * data.
     */
    public synchronized NotificationModel addNotification(OSNotificationPayload payload) {
        // A payload with no extra data falls back to an empty object, so the url, type and id
        // lookups below give null.
        JSONObject data = payload.additionalData != null ? payload.additionalData : new JSONObject();
        try {
            JSONObject stored = new JSONObject()
                    .put("notificationId", payload.notificationID.hashCode())
                    .put("title", payload.title)
                    .put("headline", payload.body)
                    .put("imageUrl", payload.bigPicture)
                    .put("url", data.optString("url", null))
                    .put("type", data.optString("type", null))
                    .put("id", data.optString("id", null))
                    .put("time", System.currentTimeMillis());
            // The new record goes first and the older ones are appended after it, in their stored
            // order.
            JSONArray notifications = new JSONArray().put(stored);
            // When nothing is stored yet, the default "[]" gives an empty array, so the first add
            // stores a one-element array.
            JSONArray older = new JSONArray(preferences.getString(KEY_NOTIFICATIONS, "[]"));
            for (int i = 0; i < older.length(); i++) {
                notifications.put(older.get(i));
            }
            // apply writes to disk later, but the in-memory preferences already hold the new
            // string, so a getNotifications right after sees it.
            preferences.edit().putString(KEY_NOTIFICATIONS, notifications.toString()).apply();
            return toModel(stored);
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so callers need no checked handling.
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<NotificationModel> getNotifications() {
        List<NotificationModel> notifications = new ArrayList<>();
        try {
            JSONArray stored = new JSONArray(preferences.getString(KEY_NOTIFICATIONS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                notifications.add(toModel(stored.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return notifications;
    }

    private static NotificationModel toModel(JSONObject stored) {
        // A key that was put with a null value is absent, so optString returns the null default.
        // optInt and optLong give 0 for a missing key, so an entry with no time maps to the epoch.
        NotificationData data = new NotificationData(stored.optString("type", null));
        data.setId(stored.optInt("notificationId"));
        data.setHeadline(stored.optString("headline", null));
        data.setStoryUrl(stored.optString("url", null));
        data.setImageUrl(stored.optString("imageUrl", null));
        return new NotificationModel(data, stored.optString("title", null), new Date(stored.optLong("time")),
                stored.optString("id", null));
    }
}
