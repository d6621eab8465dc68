package com.selrator.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorbeza.content.LatContentManager;
import com.dorbeza.content.LatSyncer;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.pagebuilder.FeedModifier;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.PageBuilderExtKt;
import com.evrerel.flagship.features.sections.model.Section;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;
import com.evrerel.flagship.json.mapper.UserArticleStatusMapper;
import com.lorvalor.android.volley.RequestQueue;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.BasicNetwork;
import com.lorvalor.android.volley.toolbox.HurlStack;
import com.selrator.cache.DbCacheManager;
import com.selrator.sync.OfflineModeSyncSettings;
import com.selrator.sync.SyncSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorbeza.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import rx.observers.TestSubscriber;
import stubserver.StubServer;

/**
 * The content manager on the request queue and the disk cache, with the stub server; its page and
 * article factories build URLs as the app's do.
 */
@RunWith(AppTestRunner.class)
public class ContentManagerTest {

    private static final String BUDGET = "http://localhost:8089/news/city-council-passes-budget";
    private static final String LAB = "http://localhost:8089/business/chip-maker-opens-lab";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private RequestQueue queue;
    private ContentManager content;

    @Before
    public void setUp() throws IOException {
        server = new StubServer(0, Paths.get("stubs/data"));
        server.start();
        final String base = server.getUrl();
        DbCacheManager cache = new DbCacheManager(app, new File(app.getFilesDir(), "images"));
        queue = new RequestQueue(cache, new BasicNetwork(new HurlStack()), 2);
        queue.start();
        VolleyPageFactory pages = new VolleyPageFactory(queue) {
            @Override
            public Observable<List<Section>> getPages() {
                return Observable.just(Arrays.asList(new Section("news", "News"), new Section("business", "Business")));
            }

            @Override
            public String getPageUrl(String sectionId) {
                return sectionId.equals(FeedModifier.YOUR_NEWS_SECTION) ? base + "yournews/business" : base + "sections/" + sectionId + "/";
            }

            @Override
            public String getPageId(String navigateToSection) {
                return navigateToSection;
            }
        };
        VolleyArticleFactory articles = new VolleyArticleFactory(queue) {
            @Override
            public String getArticleUrl(String article) {
                return Uri.parse(base + "article").buildUpon().appendQueryParameter("url", article).build().toString();
            }

            @Override
            public ArticleModel mapArticle(NativeContent content) {
                return ArticleMapper.getArticle(content, url -> url);
            }

            @Override
            public UserArticleStatus mapArticleStatus(String postId, ArticleModel articleModel) {
                return UserArticleStatusMapper.getUserArticleStatus(postId, articleModel);
            }
        };
        SyncSettings syncSettings = new OfflineModeSyncSettings("GlobalAppSettings");
        content = new LatContentManager(app, cache, pages, articles,
                menuId -> Observable.just(Collections.emptyList()), new SettingsBasedContentManagerEnvironment(app, syncSettings),
                new AnimatedImageLoader(queue, null, null), syncSettings);
        content.start();
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop();
    }

    /**
     * The first item, with the main looper (where the queue delivers) running meanwhile.
     */
    private static <T> T first(Observable<T> observable) {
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

        server.stop();
        assertEquals("Business", first(content.listenToPage("business")).getName());
        assertEquals("Chip maker opens a lab downtown", first(content.getArticle(LAB)).getTitle());
    }

    @Test
    public void yourNewsPageHoldsOnlyTheTopicsStories() {
        List<String> articles = articles(first(content.updatePage(FeedModifier.YOUR_NEWS_SECTION, false)));
        assertEquals(2, articles.size());
        for (String article : articles) {
            assertTrue(article, article.startsWith("http://localhost:8089/business/"));
        }
    }

    @Test
    public void savedArticlesFollowSavingAndUnsaving() {
        first(content.setUserArticleStatusFromSection(true, BUDGET, UserArticleStatus.Type.FAVORITE));
        List<UserArticleStatus> saved = first(content.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE));
        assertEquals(1, saved.size());
        assertEquals(BUDGET, saved.get(0).getArticleUrl());
        assertEquals("City council passes next year's budget", saved.get(0).getHeadline());

        first(content.setUserArticleStatus(false, Collections.singletonList(BUDGET), UserArticleStatus.Type.FAVORITE));
        assertTrue(first(content.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE)).isEmpty());
    }

    @Test
    public void syncStoresTheChosenSectionsForOfflineReading() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(SyncSettings.PREF_ENABLE_OFFLINE_READING, true)
                .putBoolean(SyncSettings.PREF_OFFLINE_DOWNLOAD_ON_WIFI, false)
                .putBoolean("news", true)
                .putBoolean("business", false)
                .commit();
        Thread sync = new Thread(() -> new LatSyncer(content).sync(app, Bundle.EMPTY));
        sync.start();
        long end = System.currentTimeMillis() + 20000;
        while (sync.isAlive() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue("sync finished", !sync.isAlive());

        server.stop();
        assertEquals(BUDGET, articles(first(content.listenToPage("news"))).get(0));
        assertEquals("City council passes next year's budget", first(content.getArticle(BUDGET)).getTitle());
        assertNull(first(content.listenToPage("business")));
    }
}
