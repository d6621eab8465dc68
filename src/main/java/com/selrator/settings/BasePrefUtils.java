/*
 * Reads and writes the reader's Your News state in app-wide preferences through static helpers.
 * Selected topic ids are stored as one comma-joined string, so their order is kept, and getList
 * and putList convert between that string and an ArrayList. Follow state is found by walking the
 * topic config depth first and matching a section path against each topic's paths with outer
 * slashes removed; setFollowState toggles an id in the stored list. The other entries are plain
 * flags that default to false, except the alert topics flag, whose default the caller gives.
 */
package com.selrator.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrerel.flagship.features.articles.models.TopicToFollow;
import com.selrator.config.Topic;
import com.selrator.config.YourNewsTopicsConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The reader's Your News choices, kept in the "your_news" preferences: the selected topic ids, in
 * the order chosen, whether the topics and the alert topics have been configured, and which hints
 * have been shown.
 */
public class BasePrefUtils {

    private static final String PREFS_NAME = "your_news";
    private static final String KEY_SELECTED_TOPICS = "selected_topics";
    private static final String KEY_TOPICS_CONFIGURED = "topics_configured";
    private static final String KEY_ALERT_TOPICS_CONFIGURED = "alert_topics_configured";
    private static final String KEY_ADD_TOPIC_INDICATOR_SHOWN = "add_topic_indicator_shown";
    private static final String KEY_YOUR_NEWS_INDICATOR_SHOWN = "your_news_indicator_shown";
    private static final String KEY_YOUR_NEWS_FILTER_INDICATOR_SHOWN = "your_news_filter_indicator_shown";

    /**
     * The application context is used, so callers from any activity or service open the same file.
     */
    protected static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected static ArrayList<String> getList(Context context, String key) {
        String joined = getPrefs(context).getString(key, "");
        // A missing or empty string gives an empty list rather than one empty id; otherwise
        // "a,b,c" gives [a, b, c]. An id must not contain a comma, or it comes back as two ids.
        return TextUtils.isEmpty(joined) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    protected static void putList(Context context, String key, ArrayList<String> ids) {
        // An empty list is stored as "", which getList reads back as empty.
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

    /**
     * Forgets the selected topics, as after signing out.
     */
    public static void resetPrefTopics(Context context) {
        // Clears the configured flag as well, so isYourNewsTopicsConfigured returns false again;
        // the alert and hint flags are kept.
        getPrefs(context).edit().remove(KEY_SELECTED_TOPICS).remove(KEY_TOPICS_CONFIGURED).apply();
    }

    public static Set<String> getSelectedTopicsSet(Context context) {
        // The order is lost here and duplicates collapse to one.
        return new HashSet<>(getPrefSelectedTopics(context));
    }

    /**
     * The id of the topic or subtopic whose paths hold the section or directory, or null when none does.
     */
    public static String getTopicId(String sectionPath, YourNewsTopicsConfig config) {
        Topic topic = findTopic(sectionPath, config != null ? config.getTopics() : null);
        return topic != null ? topic.getId() : null;
    }

    /**
     * The topic that the section or directory belongs to and whether the reader follows it, or null when it
     * belongs to none.
     */
    public static TopicToFollow getFollowState(Context context, String sectionPath, YourNewsTopicsConfig config) {
        Topic topic = findTopic(sectionPath, config != null ? config.getTopics() : null);
        // The topic counts as followed when its id is in the stored list.
        return topic == null ? null
                : new TopicToFollow(topic.getId(), topic.getName(), getPrefSelectedTopics(context).contains(topic.getId()));
    }

    /**
     * Follows the topic, or unfollows it when it is followed.
     *
     * @return whether the topic is followed now
     */
    public static boolean setFollowState(Context context, String topicId) {
        if (topicId == null) {
            return false;
        }
        ArrayList<String> topics = getPrefSelectedTopics(context);
        // remove returns true when the id was present, so a followed topic is dropped and an
        // unfollowed one is appended. For example, with [a, b], toggling b leaves [a] and returns
        // false, and toggling c gives [a, b, c] and returns true.
        boolean followed = !topics.remove(topicId);
        if (followed) {
            topics.add(topicId);
        }
        setPrefSelectedTopics(context, topics);
        return followed;
    }

    private static Topic findTopic(String sectionPath, List<Topic> topics) {
        if (sectionPath == null || topics == null) {
            return null;
        }
        String path = trimSlashes(sectionPath);
        for (Topic topic : topics) {
            // Subtopics are searched before the topic's own paths, so the deepest match wins: with
            // a topic at /news and a subtopic at /news/, the path "news" finds the subtopic. A
            // null subtopic list returns null at the guard.
            Topic found = findTopic(sectionPath, topic.getSubTopics());
            if (found != null) {
                return found;
            }
            // getPath must not return null, or this loop throws.
            for (String topicPath : topic.getPath()) {
                if (trimSlashes(topicPath).equals(path)) {
                    return topic;
                }
            }
        }
        return null;
    }

    private static String trimSlashes(String path) {
        // Strips only leading and trailing slashes, so "/world/europe/" becomes "world/europe" and
        // the inner slash stays.
        return path.replaceAll("^/+|/+$", "");
    }

    public static boolean alertTopicsConfigured(Context context, boolean defaultValue) {
        // The caller's default is returned until a value has been stored.
        return getPrefs(context).getBoolean(KEY_ALERT_TOPICS_CONFIGURED, defaultValue);
    }

    /**
     * @param commit write at once rather than in the background
     */
    public static void setAlertTopicsConfigured(Context context, boolean configured, boolean commit) {
        // commit writes synchronously and returns whether it succeeded, which is ignored here;
        // apply writes in the background.
        SharedPreferences.Editor editor = getPrefs(context).edit().putBoolean(KEY_ALERT_TOPICS_CONFIGURED, configured);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static boolean isAddTopicIndicatorShown(Context context) {
        return getPrefs(context).getBoolean(KEY_ADD_TOPIC_INDICATOR_SHOWN, false);
    }

    public static void setAddTopicIndicatorShown(Context context) {
        getPrefs(context).edit().putBoolean(KEY_ADD_TOPIC_INDICATOR_SHOWN, true).apply();
    }

    public static boolean isYourNewsIndicatorShown(Context context) {
        return getPrefs(context).getBoolean(KEY_YOUR_NEWS_INDICATOR_SHOWN, false);
    }

    public static void setYourNewsIndicatorShown(Context context) {
        getPrefs(context).edit().putBoolean(KEY_YOUR_NEWS_INDICATOR_SHOWN, true).apply();
    }

    public static boolean isYourNewsFilterIndicatorShown(Context context) {
        return getPrefs(context).getBoolean(KEY_YOUR_NEWS_FILTER_INDICATOR_SHOWN, false);
    }

    public static void setYourNewsFilterIndicatorShown(Context context) {
        getPrefs(context).edit().putBoolean(KEY_YOUR_NEWS_FILTER_INDICATOR_SHOWN, true).apply();
    }
}
