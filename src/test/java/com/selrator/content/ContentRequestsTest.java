package com.selrator.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrerel.flagship.features.pagebuilder.FeedModifier;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Section;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.json.NativeContent;
import com.lorvalor.android.volley.RequestQueue;
import com.lorvalor.android.volley.toolbox.BasicNetwork;
import com.lorvalor.android.volley.toolbox.HurlStack;
import com.selrator.cache.DbCacheManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import rx.observers.TestSubscriber;
import stubserver.StubServer;

/**
 * Section pages and articles from the stub server through the request queue on the disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRequestsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private RequestQueue queue;
    private VolleyPageFactory pages;
    private VolleyArticleFactory articles;

    @Before
    public void setUp() throws IOException {
        server = new StubServer(0, Paths.get("stubs/data"));
        server.start();
        final String base = server.getUrl();
        queue = new RequestQueue(new DbCacheManager(app, new File(app.getFilesDir(), "images")), new BasicNetwork(new HurlStack()), 2);
        queue.start();
        pages = new VolleyPageFactory(queue) {
            @Override
            public Observable<List<Section>> getPages() {
                return Observable.empty();
            }

            @Override
            public String getPageUrl(String sectionId) {
                return sectionId.equals(FeedModifier.YOUR_NEWS_SECTION) ? base + "yournews/business" : base + "sections/" + sectionId + "/";
            }

            @Override
            public String getPageId(String navigateToSection) {
                return null;
            }
        };
        articles = new VolleyArticleFactory(queue) {
            @Override
            public String getArticleUrl(String article) {
                return Uri.parse(base + "article").buildUpon().appendQueryParameter("url", article).build().toString();
            }

            @Override
            public ArticleModel mapArticle(NativeContent content) {
                return null;
            }

            @Override
            public UserArticleStatus mapArticleStatus(String postId, ArticleModel articleModel) {
                return null;
            }
        };
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop();
    }

    private static <T> T await(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        long end = System.currentTimeMillis() + 10000;
        while (subscriber.getOnNextEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    private static List<String> storyLinks(PageBuilderAPIResponse page) {
        List<String> links = new ArrayList<>();
        for (Item item : page.getRegionsContainer().getMainRegion().getItems()) {
            List<Item> features = new ArrayList<>();
            if (item instanceof com.evrerel.flagship.features.sections.model.Container) {
                features.addAll(((com.evrerel.flagship.features.sections.model.Container) item).getItems());
            } else {
                features.add(item);
            }
            for (Item feature : features) {
                if (feature instanceof HomepageStory) {
                    links.add(((HomepageStory) feature).getLink().getUrl());
                } else if (feature instanceof Feature) {
                    for (Object story : ((Feature) feature).getItems()) {
                        links.add(((FeatureItem) story).getLink().getUrl());
                    }
                }
            }
        }
        return links;
    }

    @Test
    public void pageAndArticleComeFromTheCacheWhenTheServerIsDown() {
        String url = "http://localhost:8089/business/chip-maker-opens-lab";
        PageBuilderAPIResponse page = await(pages.createPageRequest("business", false));
        assertEquals(url, storyLinks(page).get(0));
        assertEquals("Chip maker opens a lab downtown", await(articles.createArticleRequest(url, false)).getTitle());

        server.stop();
        assertEquals("Business", await(pages.createPageRequest("business", false)).getName());
        assertEquals("Chip maker opens a lab downtown", await(articles.createArticleRequest(url, false)).getTitle());
    }

    @Test
    public void yourNewsPageHoldsOnlyTheTopicsStories() {
        PageBuilderAPIResponse page = await(pages.createPageRequest(FeedModifier.YOUR_NEWS_SECTION, false));
        List<String> links = storyLinks(page);
        assertEquals(2, links.size());
        for (String link : links) {
            assertTrue(link, link.startsWith("http://localhost:8089/business/"));
        }
    }
}
