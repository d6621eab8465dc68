/*
 * Settings tests launch the app, open settings from the main screen's settings icon and tap
 * preference rows through AppLauncher.tapPreference. Robolectric only records started activities.
 * next therefore reads the recorded intent, checks its target class and builds that activity from
 * it, which lets a test go from settings to the reader to the web view. SettingsActivity's current
 * fragment changes when an entry opens a subscreen, so tests read getCurrentAppFragment again
 * after such taps.
 */
package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.view.View;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.dorbeza.fragments.SettingsFragment;
import com.selrator.articles.ArticlesActivity;
import com.selrator.settings.SettingsOfflineFragmentV1;
import com.selrator.sync.SyncSettings;
import com.selrator.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Settings from the app's start: the toolbar's settings icon opens them; offline reading turns on
 * and its screen offers the sections; the about entries open what they name, on the web as the
 * article service can't give them natively; contact us writes an e-mail that carries the app's
 * diagnostics.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Starts the activity that the screen asked for, as the host would, and checks that it is the one expected.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The class is checked before building, so a wrong target fails with a clear assertion.
        // AppLauncher.idle then lets work posted during setup run before the caller looks.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        AppLauncher.idle(200);
        return started;
    }

    static SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.iv_settings).performClick();
        return next(main, SettingsActivity.class);
    }

    /**
     * Taps the entry's row on the settings screen shown, as the reader does.
     */
    static void tap(SettingsActivity settings, String key) {
        // Works on whichever fragment is current, so a key must belong to the screen shown at that
        // moment.
        AppLauncher.tapPreference((PreferenceFragment) settings.getCurrentAppFragment(), key);
    }

    @Test
    public void contactUsMailCarriesTheDiagnostics() throws Exception {
        SettingsActivity settings = openSettings(AppLauncher.launch());
        tap(settings, SettingsFragment.PREF_CONTACT_US);
        // Contact us starts a chooser, and the mail intent sits inside it under EXTRA_INTENT. Its
        // data is a mailto URI whose body lists diagnostics, including the app version and, in a
        // fresh app, a signed-out sign-in status.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String uri = mail.getData().toString();
        assertTrue(uri, uri.startsWith("mailto:support@localhost?subject="));
        assertTrue(uri, uri.contains("&body=App version: "));
        assertTrue(uri, uri.contains("Sign-in Status: signed-out"));
    }

    @Test
    public void aboutEntriesOpenTheirPages() throws Exception {
        SettingsActivity settings = openSettings(AppLauncher.launch());
        // Each row holds a preference key, the article URL expected and the section name expected.
        // The loop checks that every tap records its own start of the article reader.
        String[][] entries = {{SettingsFragment.PREF_PRIVACY_AND_TERMS, "http://localhost:8089/privacy", "Privacy Policy"},
                {SettingsFragment.PREF_TERMS_OF_SERVICE, "http://localhost:8089/terms", "Terms of Service"},
                {SettingsFragment.PREF_FAQ, "http://localhost:8089/faq", "FAQ"},
                {SettingsFragment.PREF_DO_NOT_SELL_MY_INFO, "http://localhost:8089/do-not-sell", "Do Not Sell My Info"}};
        for (String[] entry : entries) {
            tap(settings, entry[0]);
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(LatArticlesActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(entry[1], page.getStringExtra("ArticlesActivity.article"));
            assertEquals(entry[2], page.getStringExtra("ArticlesActivity.sectionName"));
        }
    }

    @Test
    public void aboutPageShowsOnTheWebAndAnUnknownUrlShowsTheError() throws Exception {
        SettingsActivity settings = openSettings(AppLauncher.launch());
        tap(settings, SettingsFragment.PREF_FAQ);
        LatArticlesActivity reader = next(settings, LatArticlesActivity.class);
        // The reader can't show the FAQ natively, so it finishes itself and starts the web view.
        // The URL gains a "?disable-dss" suffix, and next builds the web view from the intent the
        // reader recorded.
        assertTrue(AppLauncher.waitUntil(reader::isFinishing, 10000));
        String url = next(reader, WebViewActivity.class).getIntent().getStringExtra("web_url_param");
        assertEquals("http://localhost:8089/faq?disable-dss", url);
        // Fetches that URL directly to show the server answers 200 with a page carrying the FAQ
        // heading.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>FAQ</h1>"));

        String unknown = "http://localhost:8089/no-such-page";
        // A URL the server doesn't know, opened straight in the reader, must end in the reader's
        // load-error message.
        View error = Robolectric.buildActivity(LatArticlesActivity.class, ArticlesActivity.createIntent(settings,
                LatArticlesActivity.class, LatGalleryActivity.class, unknown, Collections.singletonList(unknown), "FAQ", null))
                .setup().get().getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(error, "This article could not be loaded.") != null, 10000));
    }

    @Test
    public void offlineReadingTurnsOnAndOffAndOffersTheSections() throws Exception {
        SettingsActivity settings = openSettings(AppLauncher.launch());
        SettingsFragment fragment = (SettingsFragment) settings.getCurrentAppFragment();
        // The offline reading subscreen entry starts disabled. Each tap on the switch toggles the
        // setting in SyncSettings and turns the offline entries on or off with it.
        assertFalse(fragment.findPreference(SettingsFragment.PREF_OFFLINE_READING).isEnabled());
        tap(settings, SettingsFragment.PREF_OFFLINE_READING_SWITCH);
        assertTrue(SyncSettings.getDefaultInstance().isOfflineReadingEnabled(settings));
        assertTrue(fragment.findPreference(SettingsFragment.PREF_DOWNLOAD_NOW).isEnabled());
        tap(settings, SettingsFragment.PREF_OFFLINE_READING_SWITCH);
        assertFalse(SyncSettings.getDefaultInstance().isOfflineReadingEnabled(settings));
        assertFalse(fragment.findPreference(SettingsFragment.PREF_OFFLINE_READING).isEnabled());

        // Turned back on so the subscreen entry can open, and the tap then makes
        // SettingsOfflineFragmentV1 the current fragment.
        tap(settings, SettingsFragment.PREF_OFFLINE_READING_SWITCH);
        tap(settings, SettingsFragment.PREF_OFFLINE_READING);
        SettingsOfflineFragmentV1 offline = (SettingsOfflineFragmentV1) settings.getCurrentAppFragment();
        // the sections bar's sections: those of the app's sync config start on, sports off
        assertTrue(((TwoStatePreference) offline.findPreference("news")).isChecked());
        assertTrue(((TwoStatePreference) offline.findPreference("business")).isChecked());
        assertFalse(((TwoStatePreference) offline.findPreference("sports")).isChecked());
        // Sports starts off, and tapping its row enables it in SyncSettings.
        tap(settings, "sports");
        assertTrue(SyncSettings.getDefaultInstance().isSectionEnabled(settings, "sports"));
    }
}
