package com.selrator.dialogs;

import android.content.Context;

/**
 * AppDialog's choices, kept in the preference file the dialog is given.
 */
public final class AppDialogPrefs {

    private static final String KEY_SHOW_REVIEW_APP = "show_review_app";

    private AppDialogPrefs() {
    }

    public static void updateShowReviewApp(Context context, boolean show, String prefFileName) {
        context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHOW_REVIEW_APP, show).apply();
    }
}
