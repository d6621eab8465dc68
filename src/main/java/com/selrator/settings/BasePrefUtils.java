package com.selrator.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The reader's Your News choices, kept in the "your_news" preferences: the selected topic ids, in
 * the order chosen, and whether the topics have been configured.
 */
public class BasePrefUtils {

    private static final String PREFS_NAME = "your_news";
    private static final String KEY_SELECTED_TOPICS = "selected_topics";
    private static final String KEY_TOPICS_CONFIGURED = "topics_configured";

    protected static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected static ArrayList<String> getList(Context context, String key) {
        String joined = getPrefs(context).getString(key, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    protected static void putList(Context context, String key, ArrayList<String> ids) {
        getPrefs(context).edit().putString(key, TextUtils.join(",", ids)).apply();
    }

    public static ArrayList<String> getPrefSelectedTopics(Context context) {
        return getList(context, KEY_SELECTED_TOPICS);
    }

    public static void setPrefSelectedTopics(Context context, ArrayList<String> topicIds) {
        putList(context, KEY_SELECTED_TOPICS, topicIds);
    }

    public static boolean isYourNewsTopicsConfigured(Context context) {
        return getPrefs(context).getBoolean(KEY_TOPICS_CONFIGURED, false);
    }

    public static void setYourNewsTopicsConfigured(Context context) {
        getPrefs(context).edit().putBoolean(KEY_TOPICS_CONFIGURED, true).apply();
    }
}
