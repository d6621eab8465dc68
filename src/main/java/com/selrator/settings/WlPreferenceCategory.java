package com.selrator.settings;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import com.selrator.config.Setting;

/**
 * A settings category built from its config Setting: its key, title and summary.
 */
public class WlPreferenceCategory extends PreferenceCategory {

    public WlPreferenceCategory(Context context, Setting setting) {
        super(context);
        setKey(setting.getKey());
        setTitle(setting.getTitle());
        setSummary(setting.getSummary());
    }
}
