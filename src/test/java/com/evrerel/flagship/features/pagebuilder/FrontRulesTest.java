/*
 * Reads stub section fronts from JSON on disk and checks the page-level helpers that work on them.
 * front parses a named file under stubs/data/sections with Mapper's Gson, and
 * SectionLayoutViewTest reuses it. One test checks the popup finder and the checksum comparison.
 * The other runs FeedModifier over the news front under two section names, then walks every
 * region's containers down to their feature items to read each item's layout type.
 */
package com.evrerel.flagship.features.pagebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrerel.flagship.features.sections.model.BreakingNewsItemPageBuilder;
import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Mapper;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.PageBuilderExtKt;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The page rules a section front rests on, on the stub server's news front: its popup, the
 * checksum that tells a changed page, and the Your News list layout.
 */
public class FrontRulesTest {

    /**
     * Paths are relative to the directory the tests run in, so front("news") reads
     * stubs/data/sections/news.json; a missing file fails with an IOException.
     */
    static PageBuilderAPIResponse front(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data/sections/" + name + ".json"), StandardCharsets.UTF_8)) {
            return Mapper.INSTANCE.getGson().fromJson(reader, PageBuilderAPIResponse.class);
        }
    }

    @Test
    public void popupAndChecksum() throws IOException {
        PageBuilderAPIResponse news = front("news");
        List<Feature> popups = PageBuilderExtKt.findPopup(news);
        assertEquals(1, popups.size());
        assertTrue(popups.get(0) instanceof BreakingNewsItemPageBuilder);
        assertEquals("Snow closes the mountain roads", ((FeatureItem) popups.get(0).getItems().get(0)).getHeadline().getText());

        // Two separate parses of the same file must compare as unchanged, a different front as
        // changed, and a null second page as changed.
        assertFalse(PageBuilderExtKt.checkSumWasChanged(news, front("news")));
        assertTrue(PageBuilderExtKt.checkSumWasChanged(news, front("business")));
        assertTrue(PageBuilderExtKt.checkSumWasChanged(news, null));
    }

    @Test
    public void onlyYourNewsIsLaidOutAsAList() throws IOException {
        FeedModifier modifier = new FeedModifier();
        // Under the name "news" all five feature items keep a null layout type; only
        // YOUR_NEWS_SECTION sets LIST on each of them.
        List<FeatureItem> news = featureItems(modifier.modify("news", front("news")));
        assertEquals(5, news.size());
        for (FeatureItem item : news) {
            assertNull(item.getLayoutType());
        }
        List<FeatureItem> asYourNews = featureItems(modifier.modify(FeedModifier.YOUR_NEWS_SECTION, front("news")));
        assertEquals(5, asYourNews.size());
        for (FeatureItem item : asYourNews) {
            assertEquals(FeedModifier.LayoutType.LIST, item.getLayoutType());
        }
    }

    private static List<FeatureItem> featureItems(PageBuilderAPIResponse page) {
        List<FeatureItem> found = new ArrayList<>();
        collect(page.getRegionsContainer().getRegions(), found);
        return found;
    }

    /**
     * Recurses into containers at any depth and, from each feature, keeps only the entries that
     * are FeatureItems, skipping entries of other kinds.
     */
    private static void collect(List<? extends Item> items, List<FeatureItem> found) {
        for (Item item : items) {
            if (item instanceof Container) {
                collect(((Container) item).getItems(), found);
            } else if (item instanceof Feature) {
                for (Object entry : ((Feature) item).getItems()) {
                    if (entry instanceof FeatureItem) {
                        found.add((FeatureItem) entry);
                    }
                }
            }
        }
    }
}
