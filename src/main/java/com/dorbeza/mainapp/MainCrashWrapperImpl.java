package com.dorbeza.mainapp;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrator.MainCrashWrapper;

/**
 * Sends the caught exceptions of the shared code to the app's crash service.
 */
public class MainCrashWrapperImpl implements MainCrashWrapper {

    public MainCrashWrapperImpl(Context context) {
    }

    @Override
    public void sendException(Throwable ex) {
        FirebaseCrashlytics.getInstance().recordException(ex);
    }
}
