package com.evrerel.flagship.content.notifications

/**
 * One entry of the app config's "pushTopics" list: an alert topic the reader can switch.
 */
class SubscriptionTopicModel {
    var topicKey: String? = null
        private set
    var displayName: String? = null
        private set
}
