/*
 * Null and argument checks that throw a bare NullPointerException or IllegalArgumentException with
 * no message.
 */
package com.meldelio.google.gson.internal;

public final class $Gson$Preconditions {
    public static <T> T checkNotNull(T t) {
        if (t != null) {
            return t;
        }
        throw new NullPointerException();
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
