/*
 * Exercises PaywallHelper's article meter through isAtLimit, using the paywall section of the app
 * config. Each test takes the PaywallHelper instance and calls init with the application and that
 * config before asking about articles. The stored count is read back through Preferences. One test
 * also rewrites the period start in the paywall_meter preferences.
 */
package com.main.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorbeza.content.LatConfigManager;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.util.Preferences;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorbeza.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The article meter as the reader asks it when an article opens, with the app's paywall config.
 */
@RunWith(AppTestRunner.class)
public class PaywallMeterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PaywallConfig config;
    private PaywallHelper paywall;

    @Before
    public void setUp() {
        config = new LatConfigManager(app).getAppConfig().getPaywall();
        // init is called before every test, so each test starts from the config just loaded.
        paywall = PaywallHelper.getInstance();
        paywall.init(app, config, "key", null);
    }

    private static ArticleMeta article(String slug) {
        return new ArticleMeta("http://localhost:8089/news/" + slug, "metered");
    }

    @Test
    public void signedOutReaderReadsTheLimitThenIsBlocked() {
        // The config allows 5 metered articles per period, so story-0 to story-4 open and a sixth
        // distinct article is blocked, also when asked about twice.
        assertEquals(5, config.getMaxArticleLimit());
        for (int i = 0; i < config.getMaxArticleLimit(); i++) {
            assertFalse(paywall.isAtLimit(article("story-" + i)));
        }
        assertTrue(paywall.isAtLimit(article("one-more")));
        assertTrue(paywall.isAtLimit(article("one-more")));
        // an article already counted in this period opens again
        assertFalse(paywall.isAtLimit(article("story-0")));
        // Blocked requests are not counted, so the stored count stays at 5.
        assertEquals(config.getMaxArticleLimit(), Preferences.getCurrentArticleCount());
    }

    @Test
    public void subscriberOnlyArticleIsBlockedAtOnceAndNotCounted() {
        // A paidOnly article is blocked for a signed-out reader even with nothing read, and the
        // count stays at 0.
        assertTrue(paywall.isAtLimit(new ArticleMeta("http://localhost:8089/news/paid", "paidOnly")));
        assertEquals(0, Preferences.getCurrentArticleCount());
    }

    @Test
    public void signedInSubscriberIsNeverBlockedButAnUnpaidAccountIs() {
        CommonUser unpaid = new CommonUser();
        unpaid.guid = "consumer-1";
        paywall.updateUser(unpaid);
        for (int i = 0; i < config.getMaxArticleLimit(); i++) {
            paywall.isAtLimit(article("story-" + i));
        }
        assertTrue(paywall.isAtLimit(article("one-more")));

        CommonUser subscriber = new CommonUser();
        subscriber.guid = "consumer-2";
        subscriber.isSubscriber = true;
        paywall.updateUser(subscriber);
        // After switching to a user with isSubscriber set, both the one-more article and a
        // paidOnly article open.
        assertFalse(paywall.isAtLimit(article("one-more")));
        assertFalse(paywall.isAtLimit(new ArticleMeta("http://localhost:8089/news/paid", "paidOnly")));
    }

    @Test
    public void countStartsOverOnlyWhenThePeriodHasPassed() {
        // The loop runs the limit plus one times, that is 6 calls, so the meter is full and
        // story-5 was blocked.
        for (int i = 0; i <= config.getMaxArticleLimit(); i++) {
            paywall.isAtLimit(article("story-" + i));
        }
        long periodStart = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(config.getMeteringPeriodInDays());
        // A start one hour inside the period keeps the period running, so one-more is still
        // blocked.
        app.getSharedPreferences("paywall_meter", Context.MODE_PRIVATE).edit()
                .putLong("period_start", periodStart + TimeUnit.HOURS.toMillis(1)).commit();
        assertTrue(paywall.isAtLimit(article("one-more")));

        app.getSharedPreferences("paywall_meter", Context.MODE_PRIVATE).edit().putLong("period_start", periodStart).commit();
        assertFalse(paywall.isAtLimit(article("one-more")));
        // With the start exactly one period back the count restarts, and one-more becomes its
        // first article, giving a count of 1.
        assertEquals(1, Preferences.getCurrentArticleCount());
    }
}
