package com.selrator.articles;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.evrerel.text.GlobalFontAdjustmentSpan;

/**
 * Keeps the reader's font size adjustment in the default preferences and applies it to the
 * articles' text.
 */
public class FontSizeManager {

    private static final String PREF_FONT_SIZE_ADJUSTMENT = "pref_font_size_adjustment";

    private final SharedPreferences preferences;

    public FontSizeManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        GlobalFontAdjustmentSpan.fontSizeAdjustment = getFontSizeAdjustment();
    }

    public int getFontSizeAdjustment() {
        return preferences.getInt(PREF_FONT_SIZE_ADJUSTMENT, 0);
    }

    /**
     * Stores the adjustment and applies it to the text under contentRoot.
     */
    public void onFontSizeChanged(int adjustment, View contentRoot) {
        preferences.edit().putInt(PREF_FONT_SIZE_ADJUSTMENT, adjustment).apply();
        GlobalFontAdjustmentSpan.onTextSizeChanged(adjustment, contentRoot);
    }
}
