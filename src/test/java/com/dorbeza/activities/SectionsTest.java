package com.dorbeza.activities;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The sections from the app's start: the Latest tab's section tabs show their fronts, the
 * Sections tab's menu opens a section's own front, and Your News asks for topics while it has none.
 */
@RunWith(AppTestRunner.class)
public class SectionsTest {

    @After
    public void tearDown() {
        AppLauncher.stopServer();
    }

    @Test
    public void sectionTabsShowTheirFronts() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Chip maker opens a lab downtown") != null, 10000));
    }

    @Test
    public void sectionsMenuOpensASectionsFront() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Sections");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Restaurant Guide") != null, 10000));
        AppLauncher.click(root, "Sports");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City wins the football final") != null, 10000));
    }

    @Test
    public void yourNewsWithoutTopicsAsksForThem() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Your News");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root,
                main.getString(R.string.your_news_no_topics)) != null, 10000));
    }
}
