/*
 * Checks where WlAdInjector places an inline ad in an article. The article is parsed from a stub
 * JSON file and shown through ArticleContentRecyclerAdapter in a RecyclerView inside a plain
 * activity; the row types are then read back after layout.
 */
package com.selrator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.ads.AdInfoImpl;
import com.selrator.TestMainApp;
import com.selrator.ads.articles.WlAdInjector;
import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter;
import com.evrerel.flagship.features.articles.recycler.GalleryHelper;
import com.evrerel.flagship.features.articles.recycler.ItemIdGenerator;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ads of the app config: the inline big boxes the injector places in an article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApp.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void injectorPlacesABigBoxAfterEverySecondParagraphOnAPhone() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list is 20000 pixels tall so every row is laid out. RecyclerView keeps view holders
        // only for laid-out rows, so otherwise the lookup at adapter position 6 could return null.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        ItemIdGenerator ids = item -> item.hashCode();
        ArticleContentRecyclerAdapter adapter = new ArticleContentRecyclerAdapter(list, null,
                new WlAdInjector(app, true, new AdInfoImpl(app), null), new GalleryHelper(ids, 2), ids, 0, 0);
        // The path is relative to the directory the tests run in, and the URL mapper returns each
        // URL unchanged.
        adapter.setArticle(ArticleMapper.getArticle(NativeContent.parse(new String(Files.readAllBytes(
                Paths.get("stubs/data/articles/storm-brings-snow-to-hills.json")), StandardCharsets.UTF_8)), url -> url));
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // This assumes each view type number is a ViewType ordinal. Dropping the first ten
            // characters of each name leaves short names such as HEADER.
            rows.add(ArticleContentRecyclerAdapter.ViewType.values()[adapter.getItemViewType(i)].name().substring(10));
        }
        // For this article, the ad row sits at position 6, right after the second TEXT row, and
        // the gallery rows come last.
        assertEquals("[HEADER, BYLINE, DATE, TEXT, PULL_QUOTE, TEXT, INLINE_AD, BLOCK_QUOTE, "
                + "GALLERY_ITEM, GALLERY_ITEM, GALLERY_ITEM]", rows.toString());
        View ad = list.findViewHolderForAdapterPosition(6).itemView;
        assertNotNull(ad.findViewById(R.id.ad_container));
    }
}
