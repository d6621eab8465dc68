package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.selrator.BaseMainActivity;
import com.selrator.notifications.AlertsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Saved articles and alerts from the app's start: a saved story shows in the Saved tab until it is
 * unsaved, the Alerts tab turns alerts on, and a notification opened on the main screen opens its
 * article.
 */
@RunWith(AppTestRunner.class)
public class SavedAndAlertsTest {

    private static final String BUDGET = "http://localhost:8089/news/city-council-passes-budget";

    @After
    public void tearDown() {
        AppLauncher.stopServer();
    }

    @Test
    public void savedStoryShowsInTheSavedTabUntilUnsaved() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        main.saveArticle(BUDGET);
        AppLauncher.click(root, "Saved");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));

        main.saveArticle(BUDGET);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "No saved articles yet") != null, 10000));
    }

    @Test
    public void notificationOpensItsArticle() throws Exception {
        Intent notification = new Intent()
                .putExtra(BaseMainActivity.INTENT_EXTRA_FROM_NOTIFICATION, true)
                .putExtra(BaseMainActivity.INTENT_EXTRA_NOTIFICATION_URL, BUDGET)
                .putExtra(BaseMainActivity.INTENT_EXTRA_NOTIFICATION_TYPE, "article");
        MainActivity main = AppLauncher.launch(notification);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LatArticlesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(BUDGET, opened.getStringExtra("ArticlesActivity.article"));
    }

    @Test
    public void alertsTabOffersAlertsAndTurnsThemOn() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Alerts");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Turn on alerts") != null, 10000));
        AppLauncher.click(root, "Turn on alerts");
        assertTrue(AppLauncher.waitUntil(() -> AlertsManager.getInstance().isAlertsEnabled(), 5000));
    }
}
