package com.main.paywall.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.main.paywall.PaywallConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The article meter: the articles read in the current metering period, kept in private
 * SharedPreferences. The limit and the period come from the paywall config; the period starts with
 * its first article, and a period of zero days never ends. init must run first (PaywallHelper.init
 * does it).
 */
public class Preferences {

    private static final String PREFS_NAME = "paywall_meter";
    private static final String KEY_PERIOD_START = "period_start";
    private static final String KEY_ARTICLES = "articles";
    private static SharedPreferences preferences;
    private static PaywallConfig paywallConfig;

    public static void init(Context context, PaywallConfig config) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        paywallConfig = config;
    }

    public static int getMaxArticleLimit() {
        return paywallConfig.getMaxArticleLimit();
    }

    public static int getCurrentArticleCount() {
        return getCountedArticles().size();
    }

    /**
     * Counts the article unless it was counted already in this period.
     *
     * @return false when it is a new article and the limit has been reached
     */
    public static boolean countArticle(String articleUrl) {
        Set<String> articles = new HashSet<>(getCountedArticles());
        if (articles.contains(articleUrl)) {
            return true;
        }
        if (articles.size() >= getMaxArticleLimit()) {
            return false;
        }
        articles.add(articleUrl);
        SharedPreferences.Editor editor = preferences.edit().putStringSet(KEY_ARTICLES, articles);
        if (!preferences.contains(KEY_PERIOD_START)) {
            editor.putLong(KEY_PERIOD_START, System.currentTimeMillis());
        }
        editor.apply();
        return true;
    }

    private static Set<String> getCountedArticles() {
        long period = TimeUnit.DAYS.toMillis(paywallConfig.getMeteringPeriodInDays());
        long periodStart = preferences.getLong(KEY_PERIOD_START, 0);
        if (period > 0 && periodStart > 0 && System.currentTimeMillis() - periodStart >= period) {
            preferences.edit().remove(KEY_ARTICLES).remove(KEY_PERIOD_START).apply();
        }
        return preferences.getStringSet(KEY_ARTICLES, Collections.<String>emptySet());
    }
}
