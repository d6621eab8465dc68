package com.dorbeza.settings;

import android.content.Context;

import com.selrator.settings.BasePrefUtils;

import java.util.ArrayList;

/**
 * The app's preferences, in the same store as BasePrefUtils: the Your News topics selected before
 * the last change, whether the reader has been through the onboarding, and when the login
 * reminder popup was last shown.
 */
public class PrefUtils extends BasePrefUtils {

    private static final String KEY_INIT_SELECTED_TOPICS = "init_selected_topics";
    private static final String KEY_ON_BOARDED = "on_boarded";
    private static final String KEY_LAST_REMINDER_POPUP_TIME = "last_reminder_popup_time";

    public static ArrayList<String> getInitSelectedTopics(Context context) {
        return getList(context, KEY_INIT_SELECTED_TOPICS);
    }

    public static void setInitSelectedTopics(Context context, ArrayList<String> topicIds) {
        putList(context, KEY_INIT_SELECTED_TOPICS, topicIds);
    }

    public static void setPrefYourNewsOnBoarded(Context context) {
        getPrefs(context).edit().putBoolean(KEY_ON_BOARDED, true).apply();
    }

    /**
     * -1 when no reminder popup has been recorded yet.
     */
    public static long getLastReminderPopupTimeMillis(Context context) {
        return getPrefs(context).getLong(KEY_LAST_REMINDER_POPUP_TIME, -1);
    }

    public static void putLastReminderPopupTimeMillis(Context context, long timeMillis) {
        getPrefs(context).edit().putLong(KEY_LAST_REMINDER_POPUP_TIME, timeMillis).apply();
    }
}
