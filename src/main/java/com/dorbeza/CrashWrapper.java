package com.dorbeza;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's calls to the crash service.
 */
public final class CrashWrapper {

    public static void setUserIdentifier(String identifier) {
        FirebaseCrashlytics.getInstance().setUserId(identifier);
    }

    private CrashWrapper() {
    }
}
