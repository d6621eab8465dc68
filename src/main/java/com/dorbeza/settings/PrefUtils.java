package com.dorbeza.settings;

import android.content.Context;

import com.selrator.config.Topic;
import com.selrator.config.YourNewsTopicsConfig;
import com.selrator.settings.BasePrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's preferences, in the same store as BasePrefUtils: the Your News topics selected before
 * the last change, whether the reader has been through the onboarding, when the login reminder
 * popup was last shown and whether the alerts dialog has been.
 */
public class PrefUtils extends BasePrefUtils {

    private static final String KEY_INIT_SELECTED_TOPICS = "init_selected_topics";
    private static final String KEY_ON_BOARDED = "on_boarded";
    private static final String KEY_LAST_REMINDER_POPUP_TIME = "last_reminder_popup_time";
    private static final String KEY_ALERTS_DIALOG_SHOWN = "alerts_dialog_shown";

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

    /**
     * The names of the topics and subtopics with these ids, in the order of the ids.
     */
    public static List<String> getPrefSelectedTopicsName(List<String> topicIds, YourNewsTopicsConfig config) {
        Map<String, String> names = new HashMap<>();
        if (config != null) {
            putNames(config.getTopics(), names);
        }
        List<String> result = new ArrayList<>();
        for (String id : topicIds) {
            if (names.containsKey(id)) {
                result.add(names.get(id));
            }
        }
        return result;
    }

    private static void putNames(List<Topic> topics, Map<String, String> names) {
        if (topics != null) {
            for (Topic topic : topics) {
                names.put(topic.getId(), topic.getName());
                putNames(topic.getSubTopics(), names);
            }
        }
    }

    public static boolean isAlertsDialogShown(Context context) {
        return getPrefs(context).getBoolean(KEY_ALERTS_DIALOG_SHOWN, false);
    }

    public static void setAlertsDialogShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(KEY_ALERTS_DIALOG_SHOWN, shown).apply();
    }
}
