package com.selrator.config

/**
 * The app config's "notifications" block; nothing reads its contents.
 */
class Notifications
