package com.evrerel.flagship.content.notifications

/**
 * One entry of the app config's "pushTopics" list; nothing reads its contents.
 */
class SubscriptionTopicModel
