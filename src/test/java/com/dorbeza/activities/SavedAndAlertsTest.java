/*
 * Exercises saved articles and alerts on a MainActivity started by AppLauncher against the local
 * server, polling with AppLauncher.waitUntil because lists and pages load asynchronously. Saving
 * is a toggle: saveArticle or the reader's save menu on an already-saved URL removes it. That is
 * why the tests alternate between waiting for the budget headline and waiting for the empty-list
 * message. Alert tests either hand a notification to the notification service or seed the stored
 * alerts preference before launch. In both cases they turn alerts on from the Alerts tab before
 * reading the list.
 */
package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.ixtania.onesignal.OneSignalNotificationService;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.selrator.BaseMainActivity;
import com.selrator.articles.ArticlesActivity;
import com.selrator.notifications.AlertTopicsFragment;
import com.selrator.notifications.AlertsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Saved articles and alerts from the app's start: a story saved from a front or from the reader shows in the Saved
 * tab until it is unsaved, the Alerts tab turns alerts on, lists the alerts received with the time of the recent ones
 * and switches topics on, and a notification opened on the main screen opens its article.
 */
@RunWith(AppTestRunner.class)
public class SavedAndAlertsTest {

    /**
     * The one article URL used throughout; the budget headline checked on screen is the one the
     * local server returns for it.
     */
    private static final String BUDGET = "http://localhost:8089/news/city-council-passes-budget";

    @Test
    public void savedStoryShowsInTheSavedTabUntilUnsaved() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        // The first save adds the article. The Saved tab then loads its list asynchronously, so
        // the headline is awaited for up to ten seconds.
        main.saveArticle(BUDGET);
        AppLauncher.click(root, "Saved");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));

        // The same URL a second time removes it, and the tab falls back to its empty message.
        main.saveArticle(BUDGET);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "No saved articles yet") != null, 10000));

        // the reader's save action
        Intent read = ArticlesActivity.createIntent(main, LatArticlesActivity.class, LatGalleryActivity.class, BUDGET,
                Collections.singletonList(BUDGET), "News", null);
        // The reader is opened on the one-article list in the "News" section. Its headline must
        // load before the save menu acts on the article shown.
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, read).setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(page, "City council passes next year's budget") != null, 10000));
        shadowOf(reader).clickMenuItem(R.id.action_save_menu);
        // The saved list is checked on the main screen's root, not the reader's, so this passes
        // only if the Saved tab picks up a save made in another activity.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));
        shadowOf(reader).clickMenuItem(R.id.action_save_menu);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "No saved articles yet") != null, 10000));
    }

    @Test
    public void notificationOpensItsArticle() throws Exception {
        // The extras mimic a tap on a push notification: a from-notification flag, the URL and the
        // type "article". Launching with them makes MainActivity start the reader at once, with
        // the URL under the reader's article extra.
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
    public void alertsTabTurnsAlertsOnListsThemAndSwitchesATopicOn() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Alerts");
        // The Alerts tab first shows an opt-in prompt, so alerts start off.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Turn on alerts") != null, 10000));
        // an alert that the push service hands to the app
        OSNotification received = new OSNotification();
        received.payload = new OSNotificationPayload();
        received.payload.notificationID = "alert-1";
        received.payload.title = "Breaking News";
        received.payload.body = "The council passed the budget";
        received.payload.additionalData = new JSONObject().put("url", BUDGET).put("type", "article").put("id", "a-1001");
        OneSignalNotificationService.getInstance().notificationReceived(received);
        AppLauncher.click(root, "Turn on alerts");
        assertTrue(AppLauncher.waitUntil(() -> AlertsManager.getInstance().isAlertsEnabled(), 5000));
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "The council passed the budget") != null, 5000));

        // the settings row opens the topic switches
        AppLauncher.click(root, "Edit your settings");
        // The topic switches sit in an AlertTopicsFragment that attaches after the settings row is
        // tapped, so topicSwitch is polled until it stops returning null.
        assertTrue(AppLauncher.waitUntil(() -> topicSwitch(main, "Sports") != null, 5000));
        topicSwitch(main, "Sports").performClick();
        // getTags reports through a callback, and the one-element array lets the lambda store the
        // result. tags[0] is read straight after the call, so it is non-null only if the callback
        // has already run. Switching Sports on must set the "sports" tag to "1".
        JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(json -> tags[0] = json);
        assertEquals("1", tags[0].optString("sports"));
    }

    @Test
    public void alertsListShowsTheTimeOfRecentAlertsOnly() throws Exception {
        // today's alerts, then alerts of eight days ago; every other one with a picture
        JSONArray stored = new JSONArray();
        // Sixteen alerts, alert i sent i minutes ago. Alerts 8 to 15 are also pushed back eight
        // days; for example, alert 9 is eight days and nine minutes old. Odd alerts get an image
        // URL, and putOpt skips null, so even alerts have no imageUrl key.
        for (int i = 0; i < 16; i++) {
            long time = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(i) - (i < 8 ? 0 : TimeUnit.DAYS.toMillis(8));
            stored.put(new JSONObject().put("notificationId", i).put("title", "Alert " + i).put("headline", "Story " + i)
                    .putOpt("imageUrl", i % 2 == 0 ? null : "http://localhost:8089/images/council.png")
                    .put("url", BUDGET).put("type", "article").put("id", "a-" + i).put("time", time));
        }
        // commit writes synchronously, so the seeded alerts are stored before launch reads the
        // "onesignal_alerts" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("onesignal_alerts", Context.MODE_PRIVATE).edit()
                .putString("notifications", stored.toString()).commit();
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Alerts");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Turn on alerts") != null, 10000));
        AppLauncher.click(root, "Turn on alerts");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Story 0") != null, 5000));
        RecyclerView list = null;
        // The alerts list is the NotificationsFragment's root view, cast to RecyclerView. If
        // several match, the last one wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationsFragment) {
                list = (RecyclerView) fragment.getView();
            }
        }
        // Among today's alerts at least one row shows a "Sent" time label.
        assertTrue(shownTimes(list).size() > 0);

        // scrolled down, the old alerts come in the rows that showed today's
        for (int i = 0; i < 500 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 20);
        }
        assertTrue(AppLauncher.findText(list, "Story 15") != null);
        assertEquals("[]", shownTimes(list).toString());
    }

    private static List<String> shownTimes(View list) {
        // Any visible text starting with "Sent" counts as a time label.
        return AppLauncher.texts(list).stream().filter(text -> text.startsWith("Sent")).collect(Collectors.toList());
    }

    /**
     * Returns null while no AlertTopicsFragment has a view, which makes it usable as a polling
     * condition. Otherwise it returns the first such fragment's view whose text is the topic.
     */
    private static View topicSwitch(MainActivity main, String topic) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertTopicsFragment && fragment.getView() != null) {
                return AppLauncher.findText(fragment.getView(), topic);
            }
        }
        return null;
    }

    @Test
    public void storySavedBeforeTheSavedListHasLoadedIsSaved() throws Exception {
        // the main screen before it resumes, so before it has loaded the saved list
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        main.saveArticle(BUDGET);
        assertTrue(AppLauncher.waitUntil(() -> "Added to Saved".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // postCreate(null), resume and visible finish the lifecycle that the partial start
        // skipped. Only after this does the Saved tab get clicked, and it must list the story
        // saved earlier.
        controller.postCreate(null).resume().visible();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Saved");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));
    }

    @Test
    public void savedStoryUnsavedInTheReaderSaysItIsRemoved() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        main.saveArticle(BUDGET);
        AppLauncher.click(root, "Saved");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));
        // Tapping the saved row records a start of the reader, which is built from that recorded
        // intent. Waiting for the byline text means the article has loaded before saving is
        // toggled.
        AppLauncher.click(root, "City council passes next year's budget");
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("By Ana Ortiz"), 10000));

        // The article is already saved, so the save menu removes it. The toast is read at once,
        // without waiting.
        shadowOf(reader).clickMenuItem(R.id.action_save_menu);
        assertEquals("Removed from Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "No saved articles yet") != null, 10000));
    }
}
