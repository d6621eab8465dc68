package com.mivavik.logger;

import android.util.Log;

/**
 * Logs a message under the payload's tag, with its error if it has one.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String message, Payload payload) {
        Log.d(tag(payload), message, payload == null ? null : payload.getError());
    }

    public static void e(String message, Payload payload) {
        Log.e(tag(payload), message, payload == null ? null : payload.getError());
    }

    private static String tag(Payload payload) {
        return payload == null || payload.getTag() == null ? Payload.TAG : payload.getTag();
    }
}
