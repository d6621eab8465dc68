/*
 * Checks offline reading and the import of an earlier install's files by driving the app through
 * Robolectric against the test runner's local server. The first test turns on offline reading with
 * one extra section and runs the sync adapter on a thread of its own. It then stops the server and
 * checks that a section list and an article still show, before restarting the server and checking
 * that settings' download-now control moves the last-downloaded time forward. Two nested
 * application subclasses use the shared write helper to put JSON files in the files dir before the
 * app's own start. The tests that select them through Config check what the launch did with those
 * files.
 */
package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.fragments.SettingsFragment;
import com.main.paywall.PaywallHelper;
import com.selrator.articles.ArticlesActivity;
import com.selrator.notifications.AlertsManager;
import com.selrator.sync.SyncSettings;
import com.selrator.sync.syncadapter.SyncAdapter;
import com.selrator.sync.syncadapter.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Offline reading and the migration from the app's start: a sync run by the sync adapter keeps the
 * reader's chosen sections and their articles, which open with the server gone, and settings' download
 * now runs a sync; the files an earlier version left are imported at start and removed.
 */
@RunWith(AppTestRunner.class)
public class OfflineAndMigrationTest {

    /**
     * Article addresses on the local server, used both in the favorites file and in the reader
     * intents; GONE names a story the server is expected not to have, which the saved list then
     * shows by its address.
     */
    private static final String ROOKIE = "http://localhost:8089/sports/rookie-scores-forty";
    private static final String BUDGET = "http://localhost:8089/news/city-council-passes-budget";
    private static final String GONE = "http://localhost:8089/science/story-since-removed";

    @Test
    public void theSyncAdapterKeepsTheChosenSectionsForOfflineReadingAndDownloadNowSyncs() throws Exception {
        MainActivity main = AppLauncher.launch();
        SyncSettings syncSettings = SyncSettings.getDefaultInstance();
        // Waits up to ten seconds for any sync the launch began to end, so the adapter's run below
        // starts with no sync in progress.
        AppLauncher.waitUntil(() -> !((LatApp) main.getApplication()).isSyncInProgress().toBlocking().first(), 10000);
        // offline reading on any network, with Sports chosen besides the default sections
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(SyncSettings.PREF_ENABLE_OFFLINE_READING, true)
                .putBoolean(SyncSettings.PREF_OFFLINE_DOWNLOAD_ON_WIFI, false).putBoolean("sports", true).commit();

        // the system runs the manifest's sync adapter on a thread of its own
        SyncAdapter adapter = ReflectionHelpers.getField(Robolectric.buildService(SyncService.class).create().get(), "syncAdapter");
        // The account and the provider client are passed as null and the extras are empty; the
        // test takes the thread's end as the sync's end.
        Thread sync = new Thread(() -> adapter.onPerformSync(null, Bundle.EMPTY,
                main.getString(R.string.sync_authority), null, new SyncResult()));
        sync.start();
        assertTrue(AppLauncher.waitUntil(() -> !sync.isAlive(), 30000));

        // From here the server is down, so the headline and the byline checked below can only come
        // from what the sync stored.
        AppLauncher.stopServer();
        View root = main.getWindow().getDecorView();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Rookie scores forty in home win") != null, 10000));
        // The reader is built straight from an intent holding one article in the chosen section,
        // so the check reaches the stored article body, not just its list entry.
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, ArticlesActivity.createIntent(main,
                LatArticlesActivity.class, LatGalleryActivity.class, ROOKIE, Collections.singletonList(ROOKIE), "Sports", null))
                .setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("By Ray Diaz"), 10000));

        // The server is back so that download-now can succeed; synced holds the time the adapter's
        // run recorded, and the new sync must beat it.
        AppLauncher.startServer();
        long synced = syncSettings.getLastDownloadedTime(main);
        main.findViewById(R.id.iv_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof SettingsFragment).findFirst().get();
        Preference download = fragment.findPreference(SettingsFragment.PREF_DOWNLOAD_NOW);
        // The click sets the summary to in-progress at once; only a later summary with the
        // last-downloaded prefix and a newer time shows that a second sync finished.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), download);
        assertEquals("Download in progress", download.getSummary().toString());
        assertTrue(AppLauncher.waitUntil(() -> download.getSummary().toString().startsWith("Last Downloaded: ")
                && syncSettings.getLastDownloadedTime(main) > synced, 30000));
    }

    /**
     * The app as an earlier version left it: its files lie in the files dir when the app starts.
     */
    public static class EarlierVersionApp extends LatApp {
        /**
         * The files are written before super.onCreate so that they already exist when the app's
         * start runs.
         */
        @Override
        public void onCreate() {
            try {
                write(this, "subscription.json",
                        "{\"user\": {\"display_name\": \"Ana\", \"email\": \"ana@example.com\", \"ssor_id\": \"g-1\"}}");
                write(this, "alerts.json", "{\"isUserOptedIn\": true, \"Segments\": [\"sports\"]}");
                // Three saved addresses: two the server serves and one it lacks.
                write(this, "favorites.json", "[\"" + BUDGET + "\", \"" + GONE + "\", \"" + ROOKIE + "\"]");
            } catch (IOException e) {
                // onCreate cannot throw a checked exception, so a failed write stops the test at
                // the application's creation.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = EarlierVersionApp.class)
    public void filesOfAnEarlierVersionAreImportedAtStartAndRemoved() throws Exception {
        // Handles to the same paths the subclass wrote, checked after the launch.
        Application app = RuntimeEnvironment.getApplication();
        File subscription = new File(app.getFilesDir(), "subscription.json");
        File alerts = new File(app.getFilesDir(), "alerts.json");
        File favorites = new File(app.getFilesDir(), "favorites.json");
        MainActivity main = AppLauncher.launch();

        // The launch must have removed all three files once it read them.
        assertFalse(subscription.exists() || alerts.exists() || favorites.exists());
        assertEquals("Ana", PaywallHelper.getInstance().getLoggedInUser().getDisplayName());
        // the alert settings apply two seconds after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The opted-in flag and the single segment in the alerts file must turn on alerts and the
        // matching topic.
        assertTrue(AlertsManager.getInstance().isAlertsEnabled());
        assertTrue(AlertsManager.getInstance().getAlertsTopics().toBlocking().first().stream()
                .anyMatch(topic -> topic.isEnabled() && "sports".equals(topic.getTopic().getTopicKey())));
        View root = main.getWindow().getDecorView();
        // The saved list is built from the favorites file.
        AppLauncher.click(root, "Saved");
        // the saved articles are listed by their headlines, one the server lacks by its address, and one opens in the reader
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(root).containsAll(List.of("City council passes next year's budget", GONE,
                "Rookie scores forty in home win", "The rookie guard had the best night of his young career.")), 20000));
        AppLauncher.click(root, "Rookie scores forty in home win");
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("By Ray Diaz"), 10000));
    }

    /**
     * The app with a subscription file that an earlier version left cut off.
     */
    public static class BrokenSubscriptionApp extends LatApp {
        @Override
        public void onCreate() {
            try {
                // The JSON is cut off mid-object, so it cannot be parsed.
                write(this, "subscription.json", "{\"user\": {\"display_name\": \"Ana\", \"email\": ");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = BrokenSubscriptionApp.class)
    public void aBrokenSubscriptionFileIsDroppedAndTheAppStarts() throws Exception {
        MainActivity main = AppLauncher.launch();
        // The unreadable file is deleted, and the front's Latest label appearing shows that the
        // launch went on.
        assertFalse(new File(main.getFilesDir(), "subscription.json").exists());
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(main.getWindow().getDecorView(), "Latest") != null, 10000));
    }

    /**
     * Writes the string as UTF-8 into the app's files dir, creating the file or replacing what it
     * held.
     */
    private static void write(Application app, String name, String json) throws IOException {
        Files.write(new File(app.getFilesDir(), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
