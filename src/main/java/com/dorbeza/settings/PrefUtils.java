package com.dorbeza.settings;

import android.content.Context;

import com.selrator.settings.BasePrefUtils;

import java.util.ArrayList;

/**
 * The app's Your News preferences, in the same store as BasePrefUtils: the topics selected before
 * the last change and whether the reader has been through the onboarding.
 */
public class PrefUtils extends BasePrefUtils {

    private static final String KEY_INIT_SELECTED_TOPICS = "init_selected_topics";
    private static final String KEY_ON_BOARDED = "on_boarded";

    public static ArrayList<String> getInitSelectedTopics(Context context) {
        return getList(context, KEY_INIT_SELECTED_TOPICS);
    }

    public static void setInitSelectedTopics(Context context, ArrayList<String> topicIds) {
        putList(context, KEY_INIT_SELECTED_TOPICS, topicIds);
    }

    public static void setPrefYourNewsOnBoarded(Context context) {
        getPrefs(context).edit().putBoolean(KEY_ON_BOARDED, true).apply();
    }
}
