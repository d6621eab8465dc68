/*
 * Builds the offline settings screen inside a Robolectric activity, turns offline reading on and
 * one section off by tapping its preferences, then asks OfflineModeSyncSettings, built on
 * "GlobalAppSettings", which sections it would sync over Wi-Fi. The test checks that the untouched
 * sections still sync and that news still prefetches articles. It also checks that the section
 * switched off is skipped.
 */
package com.selrator.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.TwoStatePreference;

import com.dorbeza.AppLauncher;
import com.selrator.TestMainApp;
import com.selrator.content.ContentManagerEnvironment;
import com.selrator.sync.OfflineModeSyncSettings;
import com.selrator.sync.SyncSettings.SyncSectionParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The offline reading settings as the reader sets them, and what the offline sync then does with
 * each section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApp.class)
public class OfflineSettingsTest {

    /**
     * The environment is fixed at Wi-Fi with cellular sync refused, so the sync checks below run
     * as they would on Wi-Fi, whatever the host's network is.
     */
    private static final ContentManagerEnvironment ON_WIFI = new ContentManagerEnvironment() {
        public boolean isOnWiFi() {
            return true;
        }

        public boolean canSyncOnCellular() {
            return false;
        }
    };

    @Test
    public void offlineReadingOnWithOneSectionOffSyncsTheOthers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsOfflineFragmentV1 fragment = SettingsOfflineFragmentV1.newInstance();
        // commitNow attaches the fragment at once, so its preferences exist before findPreference
        // is called.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the work queued on the main looper, so anything the fragment posted while starting
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // every section of the bar is offered, and starts on
        for (String section : new String[]{"news", "business", "sports"}) {
            assertTrue(section, ((TwoStatePreference) fragment.findPreference(section)).isChecked());
        }
        // These taps go through the fragment as a reader's would: first offline reading is
        // switched on, then sports is switched off.
        AppLauncher.tapPreference(fragment, "prefOfflineReading");
        AppLauncher.tapPreference(fragment, "sports");
        assertFalse(((TwoStatePreference) fragment.findPreference("sports")).isChecked());

        OfflineModeSyncSettings sync = new OfflineModeSyncSettings("GlobalAppSettings");
        SyncSectionParams news = sync.canSyncSection("news", activity, ON_WIFI);
        // For news, the section must also allow article prefetch, not just a section sync.
        assertTrue(news.canSyncSection && news.canPrefetchArticles);
        assertTrue(sync.canSyncSection("business", activity, ON_WIFI).canSyncSection);
        // Sports was switched off above, so it is the one section the sync must skip.
        assertFalse(sync.canSyncSection("sports", activity, ON_WIFI).canSyncSection);
    }
}
