/*
 * Stand-in for the OneSignal Android SDK 3.x, whose served builds can't resolve their
 * dependencies here. Only the members the app calls. No device is registered with a server: the
 * player id is made here on first use, and the subscription and the tags are kept in memory. The
 * subscription observers are told when the subscription changes. No push arrives: the handler
 * given at init is the one the SDK would hand each received notification.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OneSignal {

    private static String userId;
    private static boolean subscribed = true;
    private static final Map<String, String> tags = new HashMap<>();
    private static final List<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();
    private static NotificationReceivedHandler notificationReceivedHandler;

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            synchronized (OneSignal.class) {
                notificationReceivedHandler = receivedHandler;
            }
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId));
    }

    public static synchronized void addSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObservers.add(observer);
    }

    public static synchronized void removeSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObservers.remove(observer);
    }

    public static void setSubscription(boolean enable) {
        List<OSSubscriptionObserver> observers;
        synchronized (OneSignal.class) {
            if (subscribed == enable) {
                return;
            }
            subscribed = enable;
            observers = new ArrayList<>(subscriptionObservers);
        }
        OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges();
        for (OSSubscriptionObserver observer : observers) {
            observer.onOSSubscriptionChanged(changes);
        }
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized void deleteTag(String key) {
        tags.remove(key);
    }

    public static void getTags(GetTagsHandler handler) {
        JSONObject json;
        synchronized (OneSignal.class) {
            json = new JSONObject(tags);
        }
        handler.tagsAvailable(json);
    }
}
