package com.evrerel.flagship.features.notification

/**
 * A notification row of the notifications list.
 */
interface NotificationAdapterItem {
    fun getId(): Long
}
