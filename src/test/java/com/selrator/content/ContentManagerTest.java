/*
 * Exercises the content manager of the application under AppTestRunner against a local stub
 * server. The tests load pages and articles, then stop the server to show what is then served from
 * storage. Results arrive through Observables delivered on the main looper, so first pumps that
 * looper until an item or an error arrives. The tests cover page and article caching, the
 * topic-filtered Your News page, saved articles, offline sync of chosen sections, a forced server
 * fetch and the stored list of recent sections.
 */
package com.selrator.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.content.LatSyncer;
import com.dorbeza.settings.PrefUtils;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.pagebuilder.FeedModifier;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.PageBuilderExtKt;
import com.evrerel.view.menu.MenuItem;
import com.evrerel.view.menu.RegularItem;
import com.selrator.IMainApp;
import com.selrator.sync.SyncSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * The app's content manager as LatApp builds it (LatPageFactory, LatArticleFactory, the request
 * queue on the disk cache), with the stub server.
 */
@RunWith(AppTestRunner.class)
public class ContentManagerTest {

    private static final String BUDGET = "http://localhost:8089/news/city-council-passes-budget";
    private static final String LAB = "http://localhost:8089/business/chip-maker-opens-lab";

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentManager content;

    @Before
    public void setUp() {
        // The application is cast to IMainApp to reach its own content manager rather than
        // building a new one.
        content = ((IMainApp) app).getContentManager();
    }

    /**
     * The first item, with the main looper (where the queue delivers) running meanwhile.
     */
    private static <T> T first(Observable<T> observable) {
        // take(1) ends the subscription after one item. The loop idles for up to ten seconds;
        // completion without an item is not checked, so that case waits out the time and get(0)
        // then throws. A null item still counts as an event, which the business check in the sync
        // test relies on.
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.take(1).subscribe(subscriber);
        long end = System.currentTimeMillis() + 10000;
        while (subscriber.getOnNextEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    private static List<String> articles(PageBuilderAPIResponse page) {
        List<String> articles = new ArrayList<>();
        PageBuilderExtKt.extractFeatures(page.getRegionsContainer().getRegions(), articles);
        return articles;
    }

    @Test
    public void pagesAndArticlesLoadAndThenComeFromTheCache() {
        assertEquals(LAB, articles(first(content.listenToPage("business"))).get(0));
        assertEquals(BUDGET, articles(first(content.updatePage("news", true))).get(0));
        assertEquals("Chip maker opens a lab downtown", first(content.getArticle(LAB)).getTitle());

        // With the server stopped, the same page and article must come from what the earlier loads
        // stored.
        AppLauncher.stopServer();
        assertEquals("Business", first(content.listenToPage("business")).getName());
        assertEquals("Chip maker opens a lab downtown", first(content.getArticle(LAB)).getTitle());
    }

    @Test
    public void yourNewsPageHoldsOnlyTheTopicsStories() {
        // Only business is selected, so both stories on the Your News page must have URLs under
        // the business path.
        PrefUtils.setPrefSelectedTopics(app, new ArrayList<>(Collections.singletonList("business")));
        List<String> articles = articles(first(content.updatePage(FeedModifier.YOUR_NEWS_SECTION, false)));
        assertEquals(2, articles.size());
        for (String article : articles) {
            assertTrue(article, article.startsWith("http://localhost:8089/business/"));
        }
    }

    @Test
    public void savedArticlesFollowSavingAndUnsaving() {
        // Saving from a section also records the article's headline, which the saved list returns.
        first(content.setUserArticleStatusFromSection(true, BUDGET, UserArticleStatus.Type.FAVORITE));
        List<UserArticleStatus> saved = first(content.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE));
        assertEquals(1, saved.size());
        assertEquals(BUDGET, saved.get(0).getArticleUrl());
        assertEquals("City council passes next year's budget", saved.get(0).getHeadline());

        // Unsaving takes a list of URLs; removing the only saved one leaves the list empty.
        first(content.setUserArticleStatus(false, Collections.singletonList(BUDGET), UserArticleStatus.Type.FAVORITE));
        assertTrue(first(content.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE)).isEmpty());
    }

    @Test
    public void syncStoresTheChosenSectionsForOfflineReading() throws InterruptedException {
        // commit writes synchronously, so the sync reads these settings: offline reading on,
        // download-on-wifi off, news chosen and business not.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(SyncSettings.PREF_ENABLE_OFFLINE_READING, true)
                .putBoolean(SyncSettings.PREF_OFFLINE_DOWNLOAD_ON_WIFI, false)
                .putBoolean("news", true)
                .putBoolean("business", false)
                .commit();
        // The sync runs on its own thread so that this thread can keep idling the main looper
        // while the sync works, for up to twenty seconds.
        Thread sync = new Thread(() -> new LatSyncer(content).sync(app, Bundle.EMPTY));
        sync.start();
        long end = System.currentTimeMillis() + 20000;
        while (sync.isAlive() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue("sync finished", !sync.isAlive());

        AppLauncher.stopServer();
        assertEquals(BUDGET, articles(first(content.listenToPage("news"))).get(0));
        assertEquals("City council passes next year's budget", first(content.getArticle(BUDGET)).getTitle());
        // Business was not chosen for sync, so with the server down its page emits null.
        assertNull(first(content.listenToPage("business")));
    }

    @Test
    public void anArticleAskedPastTheCacheComesFromTheServer() {
        assertEquals("Chip maker opens a lab downtown", first(content.getArticle(LAB)).getTitle());
        AppLauncher.stopServer();
        // With the server down, the call with true fails. materialize turns the error into an item
        // so that first returns it instead of failing assertNoErrors; the plain call after it
        // still finds the cached copy.
        assertTrue(first(content.getArticle(LAB, true).materialize()).isOnError());
        assertEquals("Chip maker opens a lab downtown", first(content.getArticle(LAB)).getTitle());
    }

    @Test
    public void recentSectionsKeepTheirOrderAfterARestart() {
        // with no capacity given, the list has no limit
        SharedPrefsSectionsRepository unlimited = new SharedPrefsSectionsRepository(app);
        unlimited.addSection(new RegularItem("news", "News"));
        assertEquals(1, unlimited.getSections().size());

        // Capacity 3 under its own preference name. The new instance below reads the stored list,
        // and adding a fourth section drops the oldest, sports, while the rest keep their order
        // with the newest last.
        SharedPrefsSectionsRepository recent = new SharedPrefsSectionsRepository(app, 3, "recent_sections_test");
        recent.addSection(new RegularItem("sports", "Sports"));
        recent.addSection(new RegularItem("business", "Business"));
        recent.addSection(new RegularItem("news", "News"));
        // the app restarts and reads the stored list; a fourth section pushes out the oldest
        recent = new SharedPrefsSectionsRepository(app, 3, "recent_sections_test");
        recent.addSection(new RegularItem("arts", "Arts"));
        List<String> ids = new ArrayList<>();
        for (MenuItem section : recent.getSections()) {
            ids.add(section.getId());
        }
        assertEquals(Arrays.asList("business", "news", "arts"), ids);
    }
}
