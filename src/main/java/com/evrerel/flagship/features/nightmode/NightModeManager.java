/*
 * Reads the night-mode preference from the default shared preferences and pushes each change of
 * that key into a BehaviorSubject. getNightModeStatus exposes that subject with repeats removed.
 */
package com.evrerel.flagship.features.nightmode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Night mode as the settings store it (the "prefToggleNightMode" preference, off by default).
 */
public class NightModeManager {

    private static final String PREF_NIGHT_MODE = "prefToggleNightMode";

    private final SharedPreferences prefs;
    private final BehaviorSubject<Boolean> status;
    /**
     * This is held in a field because SharedPreferences keeps only weak references to its
     * listeners. Otherwise the listener could be collected and changes would stop arriving.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (PREF_NIGHT_MODE.equals(key)) {
                        status.onNext(getImmediateNightModeStatus());
                    }
                }
            };

    public NightModeManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The subject is created before the listener is registered, since the listener pushes into
        // it. Seeding it gives each new subscriber the current value at once.
        status = BehaviorSubject.create(getImmediateNightModeStatus());
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public boolean getImmediateNightModeStatus() {
        return prefs.getBoolean(PREF_NIGHT_MODE, false);
    }

    /**
     * The current status, then each change.
     */
    public Observable<Boolean> getNightModeStatus() {
        // The values true, true, false reach subscribers as true, false.
        return status.distinctUntilChanged();
    }
}
