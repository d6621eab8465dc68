package com.evrerel.flagship.features.pagebuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.pagebuilder.popup.SharedPrefPopupTracker;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.lorvalor.android.sections.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.dorbeza.AppTestRunner;

/**
 * The news front in a section layout: its cells in page order, its breaking-news popup, which
 * stays away once closed, and a story tap that reaches the article listener.
 */
@RunWith(AppTestRunner.class)
public class SectionLayoutViewTest {

    @Test
    public void showsTheFrontsCellsAndItsPopupUntilClosed() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SectionLayoutView view = new SectionLayoutView(activity);
        activity.setContentView(view);
        view.configure(null, null, null, null);
        view.setPopupTracker(new SharedPrefPopupTracker(activity));
        final List<String> opened = new ArrayList<>();
        view.setOnArticleClickedListener((url, type, offlineUrl, offlineType, accessLevel, opinion) -> opened.add(url));
        view.setOnBreakingNewsClickedListener((item, url) -> opened.add(url));

        PageBuilderAPIResponse news = FrontRulesTest.front("news");
        view.update(news);
        view.updateScreenSize(ScreenSize.XSMALL, true);
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> types = new ArrayList<>();
        for (SectionLayoutView.CellInfo cell : ((SectionLayoutView.Adapter) ((androidx.recyclerview.widget.RecyclerView)
                view.findViewById(R.id.section_layout_recycler)).getAdapter()).getAllItems()) {
            types.add(cell.getType());
        }
        assertEquals("[1, 1, 3, 2, 2]", types.toString());

        View popup = view.getPopupContainer().getChildAt(0);
        assertEquals("Snow closes the mountain roads", ((TextView) popup.findViewById(R.id.bar_headline)).getText().toString());
        popup.performClick();
        view.findViewById(R.id.story_view).performClick();
        assertEquals("[http://localhost:8089/news/storm-brings-snow-to-hills, "
                + "http://localhost:8089/news/city-council-passes-budget]", opened.toString());

        popup.findViewById(R.id.bar_close).performClick();
        assertEquals(0, view.getPopupContainer().getChildCount());
        view.update(FrontRulesTest.front("news"));
        assertEquals(0, view.getPopupContainer().getChildCount());
    }
}
