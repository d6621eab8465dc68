/*
 * Callback for the settings row; NotificationsFragment answers it by opening the alert settings.
 */
package com.evrerel.flagship.features.notification;

public interface NotificationFooterClickListener {
    void onNotificationFooterClicked();
}
