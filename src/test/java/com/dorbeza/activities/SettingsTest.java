package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.dorbeza.fragments.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Settings from the app's start: the toolbar's settings icon opens them, and contact us writes an
 * e-mail that carries the app's diagnostics.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        AppLauncher.stopServer();
    }

    @Test
    public void contactUsMailCarriesTheDiagnostics() throws Exception {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.iv_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AppLauncher.idle(200);

        SettingsFragment fragment = null;
        for (android.app.Fragment shown : settings.getFragmentManager().getFragments()) {
            if (shown instanceof SettingsFragment) {
                fragment = (SettingsFragment) shown;
            }
        }
        Preference contact = fragment.findPreference(SettingsFragment.PREF_CONTACT_US);
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), contact);
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String uri = mail.getData().toString();
        assertTrue(uri, uri.startsWith("mailto:support@localhost?subject="));
        assertTrue(uri, uri.contains("&body=App version: "));
        assertTrue(uri, uri.contains("Sign-in Status: signed-out"));
    }
}
