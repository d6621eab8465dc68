package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;

import java.util.List;

import rx.Observable;

/**
 * The reader's alert settings: alerts on or off, and a switch per alert topic.
 */
public interface AlertsSettings {

    boolean isAlertsEnabled();

    void setAlertsEnabled(boolean enabled);

    Observable<List<AlertTopicInfo>> getAlertsTopics();

    void enableAlertsTopic(String topicKey, boolean enabled);

    /**
     * An alert topic and whether the reader gets its alerts.
     */
    class AlertTopicInfo {
        private final SubscriptionTopicModel topic;
        private final boolean enabled;

        public AlertTopicInfo(SubscriptionTopicModel topic, boolean enabled) {
            this.topic = topic;
            this.enabled = enabled;
        }

        public SubscriptionTopicModel getTopic() {
            return topic;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
