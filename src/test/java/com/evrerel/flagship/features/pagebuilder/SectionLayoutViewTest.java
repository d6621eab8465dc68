/*
 * Drives SectionLayoutView inside a Robolectric activity with stub pages and checks what it shows
 * and reports. Each test builds an activity, sets the view as its content and calls configure with
 * nulls. It then feeds a page through update and updateScreenSize and idles the main looper so
 * posted work runs before anything is read. The first two tests reuse FrontRulesTest.front. The
 * third builds small live-image pages from JSON strings and wraps the activity in TrackedContext
 * so tracker calls can be counted.
 */
package com.evrerel.flagship.features.pagebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.AppLauncher;
import com.evrerel.flagship.features.pagebuilder.popup.SharedPrefPopupTracker;
import com.evrerel.flagship.features.sections.model.Mapper;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;
import com.evrerel.flagship.features.sections.tracking.SectionsTrackerProvider;
import com.lorvalor.android.sections.R;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.dorbeza.AppTestRunner;

/**
 * The news front in a section layout: its cells in page order, its breaking-news popup, which
 * stays away once closed, a story tap that reaches the article listener, one column on a phone,
 * and a live image cell as it is bound again and again.
 */
@RunWith(AppTestRunner.class)
public class SectionLayoutViewTest {

    @Test
    public void showsTheFrontsCellsAndItsPopupUntilClosed() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SectionLayoutView view = new SectionLayoutView(activity);
        activity.setContentView(view);
        view.configure(null, null, null, null);
        // The view consults this tracker about popups; later the test expects a closed popup to
        // stay away after a fresh update.
        view.setPopupTracker(new SharedPrefPopupTracker(activity));
        final List<String> opened = new ArrayList<>();
        // Both listeners append only the URL, so opened records the order in which the popup and
        // the story were tapped.
        view.setOnArticleClickedListener((url, type, offlineUrl, offlineType, accessLevel, opinion) -> opened.add(url));
        view.setOnBreakingNewsClickedListener((item, url) -> opened.add(url));

        PageBuilderAPIResponse news = FrontRulesTest.front("news");
        view.update(news);
        view.updateScreenSize(ScreenSize.XSMALL, true);
        // Idling the main looper runs the work posted to it, so the adapter and popup container
        // are read only after that work has run.
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> types = new ArrayList<>();
        for (SectionLayoutView.CellInfo cell : ((SectionLayoutView.Adapter) ((androidx.recyclerview.widget.RecyclerView)
                view.findViewById(R.id.section_layout_recycler)).getAdapter()).getAllItems()) {
            types.add(cell.getType());
        }
        // These are the expected type codes of the adapter's cells, in page order.
        assertEquals("[1, 1, 3, 2, 2]", types.toString());

        View popup = view.getPopupContainer().getChildAt(0);
        assertEquals("Snow closes the mountain roads", ((TextView) popup.findViewById(R.id.bar_headline)).getText().toString());
        popup.performClick();
        view.findViewById(R.id.story_view).performClick();
        // The popup's URL comes first because the popup was clicked before the story.
        assertEquals("[http://localhost:8089/news/storm-brings-snow-to-hills, "
                + "http://localhost:8089/news/city-council-passes-budget]", opened.toString());

        popup.findViewById(R.id.bar_close).performClick();
        assertEquals(0, view.getPopupContainer().getChildCount());
        // A fresh parse of the same front must not bring the closed popup back.
        view.update(FrontRulesTest.front("news"));
        assertEquals(0, view.getPopupContainer().getChildCount());
    }

    @Test
    public void phoneGetsOneColumnWhateverItsScreenSize() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SectionLayoutView view = new SectionLayoutView(activity);
        activity.setContentView(view);
        view.configure(null, null, null, null);
        view.update(FrontRulesTest.front("news"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = view.findViewById(R.id.section_layout_recycler);
        // A nonzero measured width keeps the per-cell check below meaningful; with a width of 0,
        // cells of width 0 would also match.
        assertTrue(recycler.getMeasuredWidth() > 0);
        view.updateScreenSize(ScreenSize.MEDIUM, true);

        for (SectionLayoutView.CellInfo cell : ((SectionLayoutView.Adapter) recycler.getAdapter()).getAllItems()) {
            // Even at MEDIUM every cell must span the recycler's full measured width, which gives
            // one column.
            assertEquals(recycler.getMeasuredWidth(), cell.getWidth());
        }
    }

    @Test
    public void liveImageCellIsBoundAfreshEachTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> toggles = new ArrayList<>();
        // A dynamic proxy stands in for SectionsTracker: it records the first argument of each
        // trackLiveImageToggle call and returns null for every method.
        SectionsTracker tracker = (SectionsTracker) Proxy.newProxyInstance(SectionsTracker.class.getClassLoader(),
                new Class<?>[] {SectionsTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackLiveImageToggle")) {
                        toggles.add((String) args[0]);
                    }
                    return null;
                });
        // The view receives the wrapping context, whose getSectionTracker hands out the proxy.
        SectionLayoutView view = new SectionLayoutView(new TrackedContext(activity, tracker));
        activity.setContentView(view);
        view.configure(null, null, null, null);
        // Two screenshots are given; later the test taps the tab labelled "2" to reach pager index
        // 1.
        view.update(liveImagePage(screenshot("council.png") + ", " + screenshot("snow.png")));
        view.updateScreenSize(ScreenSize.XSMALL, true);
        shadowOf(Looper.getMainLooper()).idle();
        // bound again as the saved articles change, then the reader picks the second tab
        view.updateSavedState();
        shadowOf(Looper.getMainLooper()).idle();
        view.updateSavedState();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = view.findViewById(R.id.pager_live_election_maps);
        AppLauncher.click(view.findViewById(R.id.sliding_tabs), "2");
        assertEquals(1, pager.getCurrentItem());
        // Exactly one toggle is tracked for the one tab tap, even though the cell was bound three
        // times before it.
        assertEquals(1, toggles.size());

        // new screenshots open on the first tab
        view.update(liveImagePage(screenshot("lab.png") + ", " + screenshot("port.png")));
        shadowOf(Looper.getMainLooper()).idle();
        // A new set of screenshots must reset the pager from index 1 back to 0.
        assertEquals(0, pager.getCurrentItem());

        // no screenshots: one story in the cell
        view.update(liveImagePage(null));
        shadowOf(Looper.getMainLooper()).idle();
        view.updateSavedState();
        shadowOf(Looper.getMainLooper()).idle();
        // With screenshot_info left out, the text-only container holds exactly one child.
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.container_text_only)).getChildCount());

        // without network the cell says so
        AppLauncher.idle(1000);
        // With the stub server stopped, the test waits until the view shows the live-blog
        // network-disabled message.
        AppLauncher.stopServer();
        view.update(liveImagePage(screenshot("lights.png")));
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(view,
                activity.getString(R.string.network_is_disabled_message_live_blog)) != null, 10000));
    }

    /**
     * Builds a one-feature page: a live-image feature holding a single election item in the main
     * region, with empty top and bottom regions. A null argument leaves out screenshot_info
     * entirely. Any other argument is spliced in as the body of the screenshots array, so
     * screenshot("a.png") + ", " + screenshot("b.png") gives two entries.
     */
    private static PageBuilderAPIResponse liveImagePage(String screenshots) {
        String item = "{\"link\": {\"type\": \"web\", \"url\": \"http://localhost:8089/election\"},"
                + " \"headline\": {\"text\": \"Election night\"}"
                + (screenshots == null ? "" : ", \"screenshot_info\": {\"screenshot_type\": \"screenshot-and-headline\","
                + " \"screenshots\": [" + screenshots + "]}") + "}";
        return Mapper.INSTANCE.getGson().fromJson("{\"name\": \"Live\", \"checksum\": \"live\", \"regions\": {"
                + "\"top-content\": {\"location\": \"top\", \"items\": []},"
                + " \"main-content\": {\"location\": \"main\", \"items\": [{\"item_type\": \"live-image\","
                + " \"feature_name\": \"election\", \"items\": [" + item + "]}]},"
                + " \"bottom-content\": {\"location\": \"bottom\", \"items\": []}}}", PageBuilderAPIResponse.class);
    }

    private static String screenshot(String image) {
        // Each entry has one image URL on the stub server and a fixed size of 400 by 250.
        return "{\"image_urls\": [\"http://localhost:8089/images/" + image + "\"], \"width\": 400, \"height\": 250}";
    }

    /**
     * The activity as a section layout sees it, with the tracker that its cells report to.
     */
    private static class TrackedContext extends ContextWrapper implements SectionsTrackerProvider {
        /**
         * This is the tracker given at construction, handed back by getSectionTracker to whatever
         * asks this context for one.
         */
        private final SectionsTracker tracker;

        TrackedContext(Context base, SectionsTracker tracker) {
            super(base);
            this.tracker = tracker;
        }

        @Override
        public SectionsTracker getSectionTracker() {
            return tracker;
        }
    }
}
