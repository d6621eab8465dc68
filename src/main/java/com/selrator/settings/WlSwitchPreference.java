package com.selrator.settings;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

import com.selrator.config.Setting;

/**
 * A settings switch built from its config Setting: its key, title and summary.
 */
public class WlSwitchPreference extends SwitchPreferenceCompat {

    public WlSwitchPreference(Context context, Setting setting) {
        super(context);
        setKey(setting.getKey());
        setTitle(setting.getTitle());
        setSummary(setting.getSummary());
    }
}
