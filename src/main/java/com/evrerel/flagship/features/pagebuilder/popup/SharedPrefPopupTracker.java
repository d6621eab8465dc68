/*
 * Stores each closed popup as a "pageName/itemId" string in one string set in private shared
 * preferences. Lookups test whether the set contains that key; marking a popup copies the set,
 * adds the key and writes the set back.
 */
package com.evrerel.flagship.features.pagebuilder.popup;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the closed popups in shared preferences, per page name and popup id.
 */
public class SharedPrefPopupTracker implements PopupTracker {

    private static final String PREFS_NAME = "popup_tracker";
    private static final String KEY_SHOWN = "shown_popups";

    private final SharedPreferences prefs;

    public SharedPrefPopupTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isPopupShown(PageBuilderAPIResponse layout, String itemId) {
        // A missing set reads as empty, so no popup counts as closed at first.
        return prefs.getStringSet(KEY_SHOWN, new HashSet<String>()).contains(key(layout, itemId));
    }

    @Override
    public void setPopupShown(PageBuilderAPIResponse layout, String itemId) {
        // The stored set is copied so it is not changed in place, and the new set is what gets
        // saved.
        Set<String> shown = new HashSet<>(prefs.getStringSet(KEY_SHOWN, new HashSet<String>()));
        shown.add(key(layout, itemId));
        // apply writes to disk in the background, but later reads through the same preferences
        // already see the change.
        prefs.edit().putStringSet(KEY_SHOWN, shown).apply();
    }

    private static String key(PageBuilderAPIResponse layout, String itemId) {
        // A null layout leaves only "/" plus the id, so one key covers that id for every layout
        // that is null.
        return (layout == null ? "" : layout.getName()) + "/" + itemId;
    }
}
