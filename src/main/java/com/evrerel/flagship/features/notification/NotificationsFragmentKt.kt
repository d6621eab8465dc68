@file:JvmName("NotificationsFragmentKt")

package com.evrerel.flagship.features.notification

/**
 * The key is prefixed with NotificationsFragment's simple class name.
 */
internal val PARAM_IS_NOTIFICATIONS_ENABLED = NotificationsFragment::class.java.simpleName + ".isNotifEnabled"
