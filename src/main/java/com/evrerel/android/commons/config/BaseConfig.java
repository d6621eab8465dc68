package com.evrerel.android.commons.config;

/**
 * Base of every config model that ConfigManager reads with Gson from a raw resource or a remote
 * URL.
 */
public class BaseConfig {
}
