package com.selrator.settings;

import android.content.Context;

import androidx.preference.Preference;

import com.selrator.config.Setting;

/**
 * A settings entry built from its config Setting: its key, title and summary.
 */
public class WlPreference extends Preference {

    public WlPreference(Context context, Setting setting) {
        super(context);
        setKey(setting.getKey());
        setTitle(setting.getTitle());
        setSummary(setting.getSummary());
    }
}
