package com.evrerel.flagship.features.notification;

/**
 * The alerts the reader has received.
 */
public interface AlertManager {

    /**
     * Marks the alert for the content as read.
     */
    void readNotification(String contentId);
}
