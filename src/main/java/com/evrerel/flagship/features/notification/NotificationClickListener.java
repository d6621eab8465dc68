/*
 * Callback that NotificationsFragment implements to open a tapped notification.
 */
package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.NotificationModel;

public interface NotificationClickListener {
    void onNotificationClick(NotificationModel notification);
}
