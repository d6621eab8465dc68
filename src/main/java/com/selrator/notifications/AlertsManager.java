/*
 * Keeps the reader's alert settings in private preferences and mirrors them to OneSignal. One
 * instance, made by init and fetched by getInstance, stores the on/off switch, the set of enabled
 * topic keys, the player id and the ids of alerts read. Switching alerts or a topic writes the
 * preference first and then sends the subscription or a tag to OneSignal, and syncPushProviders
 * replays both from storage. Topic lists come from the app config's push topics, and stored alerts
 * come from OneSignalNotificationService's storage, each marked from the stored sets.
 */
package com.selrator.notifications;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.OneSignal;
import com.ixtania.onesignal.OneSignalNotificationService;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.evrerel.flagship.content.notifications.NotificationModel;
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;
import com.evrerel.flagship.features.notification.AlertManager;
import com.evrerel.flagship.features.notification.AlertsSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * The reader's alerts: whether they are on, the topics switched on, the push service's player id
 * and the alerts read, kept in the "alerts" preferences. The push service gets the subscription and
 * a tag per topic switched on, and keeps the alerts received.
 */
public class AlertsManager implements AlertsSettings, AlertManager {

    private static final String PREFS_NAME = "alerts";
    private static final String KEY_ALERTS_ENABLED = "alerts_enabled";
    private static final String KEY_ENABLED_TOPICS = "enabled_topics";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String KEY_READ_NOTIFICATIONS = "read_notifications";
    /**
     * Each tag sent for an enabled topic carries this value; a switched-off topic's tag is deleted
     * rather than given another value.
     */
    private static final String TAG_VALUE = "1";

    /**
     * Set only by init, so getInstance throws while it is null; calling init again replaces it.
     */
    private static AlertsManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private AlertsManager(Context context) {
        this.context = context;
        // Each getter reads these preferences afresh, so no setting is cached in fields.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Makes the instance for the application, which must be an IMainApp.
     */
    public static synchronized void init(Application application) {
        instance = new AlertsManager(application);
        // getNotifications reads this service's alert storage, so it relies on this call having
        // been made.
        OneSignalNotificationService.init(application);
    }

    /**
     * @throws IllegalStateException before init
     */
    public static synchronized AlertsManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AlertsManager.init has not been called");
        }
        return instance;
    }

    @Override
    public boolean isAlertsEnabled() {
        // Alerts stay off until the reader switches them on.
        return preferences.getBoolean(KEY_ALERTS_ENABLED, false);
    }

    @Override
    public void setAlertsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ALERTS_ENABLED, enabled).apply();
        // apply updates the in-memory preferences at once, so isAlertsEnabled already returns the
        // new value while the disk write runs in the background.
        OneSignal.setSubscription(enabled);
    }

    public void setPlayerId(String playerId) {
        preferences.edit().putString(KEY_PLAYER_ID, playerId).apply();
    }

    /**
     * The app config's push topics, each with its switch.
     */
    @Override
    public Observable<List<AlertTopicInfo>> getAlertsTopics() {
        // The context is the Application given to init; casting it to IMainApp and its config to
        // AppConfig throws ClassCastException when the app is not of those kinds.
        List<SubscriptionTopicModel> pushTopics = ((AppConfig) ((IMainApp) context).getConfigManager().getAppConfig()).getPushTopics();
        Set<String> enabledTopics = getEnabledTopics();
        List<AlertTopicInfo> topics = new ArrayList<>();
        // A config with no push topics yields an empty list rather than null.
        if (pushTopics != null) {
            for (SubscriptionTopicModel topic : pushTopics) {
                // For example, with push topics A, B and C and the stored set {B}, the list is A
                // off, B on, C off, in config order; stored keys that are not in the config are
                // left out.
                topics.add(new AlertTopicInfo(topic, enabledTopics.contains(topic.getTopicKey())));
            }
        }
        // The list is built at call time, not at subscription, so later changes to the preferences
        // do not show in it.
        return Observable.just(topics);
    }

    @Override
    public void enableAlertsTopic(String topicKey, boolean enabled) {
        // The set returned by getStringSet must not be modified, so a copy is changed and written
        // back; adding a key already present still sends the tag, and removing an absent key still
        // deletes it.
        Set<String> topics = new HashSet<>(getEnabledTopics());
        if (enabled) {
            topics.add(topicKey);
            OneSignal.sendTag(topicKey, TAG_VALUE);
        } else {
            topics.remove(topicKey);
            OneSignal.deleteTag(topicKey);
        }
        preferences.edit().putStringSet(KEY_ENABLED_TOPICS, topics).apply();
    }

    @Override
    public void readNotification(String contentId) {
        // Copied for the same reason as in enableAlertsTopic; an id read twice is kept once.
        Set<String> read = new HashSet<>(preferences.getStringSet(KEY_READ_NOTIFICATIONS, Collections.<String>emptySet()));
        read.add(contentId);
        preferences.edit().putStringSet(KEY_READ_NOTIFICATIONS, read).apply();
    }

    @Override
    public Observable<List<NotificationModel>> getNotifications() {
        List<NotificationModel> notifications = OneSignalNotificationService.getInstance().getAlertsStorage().getNotifications();
        Set<String> read = preferences.getStringSet(KEY_READ_NOTIFICATIONS, Collections.<String>emptySet());
        // Sets each stored model's read flag in place from the read ids known at call time; ids
        // read afterwards show only on a later call.
        for (NotificationModel notification : notifications) {
            notification.getNotificationData().setRead(read.contains(notification.getContentId()));
        }
        return Observable.just(notifications);
    }

    /**
     * Hands the stored settings to the push service again.
     */
    public void syncPushProviders() {
        // Resends the subscription and a tag for each stored topic; tags of topics outside the set
        // are left as they are.
        OneSignal.setSubscription(isAlertsEnabled());
        for (String topic : getEnabledTopics()) {
            OneSignal.sendTag(topic, TAG_VALUE);
        }
    }

    private Set<String> getEnabledTopics() {
        // An empty set when no topic has ever been switched on.
        return preferences.getStringSet(KEY_ENABLED_TOPICS, Collections.<String>emptySet());
    }
}
