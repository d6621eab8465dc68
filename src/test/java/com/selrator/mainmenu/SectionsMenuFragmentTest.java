/*
 * Hosts SectionsMenuFragment in Host, an activity whose menu manager is a LatContentManager built
 * from a LatMenuFactory and which records the sections it is asked to open. The test expands
 * Business by tapping its arrow side and opens the Technology subsection. It then pauses and
 * resumes the activity so the menu reloads with a Recent group holding that section.
 */
package com.selrator.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorbeza.content.LatContentManager;
import com.dorbeza.content.LatMenuFactory;
import com.selrator.SectionsActivity;
import com.selrator.TestMainApp;
import com.selrator.config.Section;
import com.selrator.maincontroller.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The sections menu from the menu config, in an activity that opens sections: a top section shows
 * its subsections, a picked one opens and is listed as recent the next time the menu shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApp.class)
public class SectionsMenuFragmentTest {

    public static class Host extends FragmentActivity implements SectionsActivity, SectionsMenuManagerProvider {
        final List<String> opened = new ArrayList<>();
        private SectionsMenuManager menuManager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The manager must be set before the fragment is added, because commitNow attaches the
            // fragment at once and Host supplies the manager as a SectionsMenuManagerProvider.
            menuManager = new LatContentManager(this, null, null, null, new LatMenuFactory(this), null, null, null);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SectionsMenuFragment()).commitNow();
        }

        @Override
        public void openSection(String sectionPath, String title) {
            // Each opened section is recorded as its path and title, so the test can tell which
            // row was clicked.
            opened.add(sectionPath + " " + title);
        }

        @Override
        public void openCustomSection(Section section) {
            opened.add("custom " + section.getSectionPath());
        }

        @Override
        public SectionsMenuManager getSectionsMenuManager() {
            return menuManager;
        }
    }

    @Test
    public void opensAPickedSubsectionAndListsItAsRecent() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        ViewGroup menu = host.findViewById(R.id.menu);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[News, Business, Sports, Restaurant Guide, Weather Radar]", rows(menu));

        // a tap on the arrow side of "Business" shows its subsections
        View business = menu.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // The ACTION_DOWN at the row's right edge records where the row was touched, so the click
        // that follows counts as a tap on the arrow side, which expands the subsections instead of
        // opening Business.
        business.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, business.getWidth() - 1, 1, 0));
        business.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[News, Business, Technology, Sports, Restaurant Guide, Weather Radar]", rows(menu));

        // Once Business is expanded, index 2 is the Technology row.
        menu.getChildAt(2).performClick();
        assertEquals("[business/technology Technology]", host.opened.toString());

        // Pause and resume reload the menu, which now has a Recent header listing Technology above
        // a Sections header.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Recent, Technology, Sections, News, Business, Sports, Restaurant Guide, Weather Radar]", rows(menu));
    }

    /**
     * Children without a menu_item_name view are skipped, so only named rows are listed.
     */
    private static String rows(ViewGroup menu) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.menu_item_name);
            if (name != null) {
                rows.add(name.getText().toString());
            }
        }
        return rows.toString();
    }
}
