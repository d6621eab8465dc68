/*
 * Checks section fronts end to end on a launched MainActivity. It covers the Latest tab's section
 * pager, pull to refresh against a changed server, the Sections menu with following and a web
 * section, Your News without topics, and what fronts keep in their fragment arguments. The refresh
 * test replaces the launcher's server with a StubServer on the same port. That server reads a
 * temporary copy of the stub data whose sports front has a new lead story, so the app's URLs need
 * no change.
 */
package com.dorbeza.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.CellMediaView;
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.google.android.material.tabs.TabLayout;
import com.selrator.settings.BasePrefUtils;
import com.selrator.webview.WebViewActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The sections from the app's start: the Latest tab's section tabs show their fronts with their
 * stories' images, a pull reloads the front and shows what changed on the server, the Sections
 * tab's menu opens a section's own front, whose topic the follow button follows, lists it as
 * recent and opens a web section in the web view, and Your News asks for topics while it has none. A front shown
 * keeps its page out of what the fragment saves while the activity doesn't let it.
 */
@RunWith(AppTestRunner.class)
public class SectionsTest {

    @Test
    public void sectionTabsShowTheirFronts() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));
        // Waits until at least one CellMediaView's image view holds a drawable, which means a
        // story image has loaded.
        assertTrue(AppLauncher.waitUntil(() -> !AppLauncher.views(root, view -> view instanceof CellMediaView
                && ((ImageView) ((CellMediaView) view).getImageView()).getDrawable() != null).isEmpty(), 10000));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 1 is chosen through the tabs and tab 2 through the pager. The selected position is
        // then asserted as 2, so tabs and pager stay in step both ways.
        tabs.getTabAt(1).select();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Chip maker opens a lab downtown") != null, 10000));
        ViewPager pager = main.findViewById(R.id.sections_pager);
        pager.setCurrentItem(2);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City wins the football final") != null, 10000));
        assertEquals(2, tabs.getSelectedTabPosition());

        View cell = AppLauncher.findText(root, "City wins the football final");
        // Walks up the parents from the headline to the first SwipeRefreshLayout, the front that
        // holds the story.
        while (!(cell instanceof SwipeRefreshLayout)) {
            cell = (View) cell.getParent();
        }
        SwipeRefreshLayout front = (SwipeRefreshLayout) cell;
        // SwipeRefreshLayout does not expose its refresh listener, so the private mListener field
        // is read by reflection. Calling onRefresh runs the front's reload as a pull would,
        // without a gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(front);
        pull.onRefresh();
        // Refreshing must be on right after the call and off once the reload ends. No toast and
        // the same headline mean the reload reported no error and kept the front.
        assertTrue(front.isRefreshing());
        assertTrue(AppLauncher.waitUntil(() -> !front.isRefreshing(), 10000));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(AppLauncher.findText(root, "City wins the football final") != null);

        // the server's front gets a new lead story
        File data = Files.createTempDirectory("stubs").toFile();
        FileUtils.copyDirectory(new File("stubs/data"), data);
        File sports = new File(data, "sections/sports.json");
        FileUtils.writeStringToFile(sports, FileUtils.readFileToString(sports, UTF_8)
                .replace("City wins the football final", "City signs a new coach").replace("sports-1", "sports-2"), UTF_8);
        // The launcher's server is stopped first so the new one can bind the same port. The
        // finally block stops it and deletes the copy even if the wait fails.
        AppLauncher.stopServer();
        StubServer server = new StubServer(AppLauncher.PORT, data.toPath());
        server.start();
        try {
            // Passes only when the new headline shows and refreshing has ended, so the refresh
            // must show what changed on the server.
            pull.onRefresh();
            assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City signs a new coach") != null
                    && !front.isRefreshing(), 10000));
        } finally {
            server.stop();
            FileUtils.deleteDirectory(data);
        }
    }

    @Test
    public void sectionsMenuOpensASectionsFront() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Sections");
        // "Restaurant Guide" is awaited as a sign that the sections menu has loaded its entries.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Restaurant Guide") != null, 10000));
        AppLauncher.click(root, "Sports");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City wins the football final") != null, 10000));
        // Following stores "sports" in the selected topics preference and flips the button's label
        // to "unfollow".
        AppLauncher.click(root, "follow");
        assertTrue(BasePrefUtils.getPrefSelectedTopics(main).contains("sports"));
        assertTrue(AppLauncher.texts(root).contains("unfollow"));

        AppLauncher.click(root, "Sections");
        // After Sports was visited, the reopened menu shows a Recent heading. The Weather Radar
        // entry starts WebViewActivity, with the page's URL under "web_url_param".
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Recent") != null, 10000));
        AppLauncher.click(root, "Weather Radar");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8089/weather/radar", web.getStringExtra("web_url_param"));
    }

    @Test
    public void yourNewsWithoutTopicsAsksForThem() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Your News");
        // The message comes from the app's own string resource, so the check follows that string.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root,
                main.getString(R.string.your_news_no_topics)) != null, 10000));
    }

    @Test
    public void shownFrontIsNotSavedWhereTheActivityForbidsIt() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));
        // MainActivity says section page responses may not be saved in a bundle. Every key of
        // every SingleSectionFrontFragment's arguments is then checked to hold no
        // PageBuilderAPIResponse. The non-empty check makes sure at least one front was inspected.
        assertFalse(main.canSaveSectionsPageResponseInBundle());
        List<Fragment> fronts = new ArrayList<>();
        collectFronts(main.getSupportFragmentManager(), fronts);
        assertFalse(fronts.isEmpty());
        for (Fragment front : fronts) {
            for (String key : front.getArguments().keySet()) {
                assertFalse(front.getArguments().get(key) instanceof PageBuilderAPIResponse);
            }
        }
    }

    /**
     * Depth-first over fragment managers, recursing into every fragment's child manager so fronts
     * nested inside other fragments are found too.
     */
    private static void collectFronts(FragmentManager manager, List<Fragment> fronts) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SingleSectionFrontFragment) {
                fronts.add(fragment);
            }
            collectFronts(fragment.getChildFragmentManager(), fronts);
        }
    }
}
