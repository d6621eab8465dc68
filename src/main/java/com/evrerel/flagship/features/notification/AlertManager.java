package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.NotificationModel;

import java.util.List;

import rx.Observable;

/**
 * The alerts the reader has received.
 */
public interface AlertManager {

    /**
     * Marks the alert for the content as read.
     */
    void readNotification(String contentId);

    /**
     * The alerts received, newest first, each marked read or unread.
     */
    Observable<List<NotificationModel>> getNotifications();
}
