/*
 * Drives the launched app through Robolectric to check the Your News feed from start to end,
 * polling the window's views for text. The first test goes from the Your News tab into onboarding,
 * then into the topics screen and back. It hands the topics screen's result to onboarding by hand,
 * then follows the intent that Apply starts into a fresh MainActivity whose feed is checked for
 * headlines. The second test writes a topic selection and the configured flag to preferences
 * before launch. It then replaces the app's server with an HttpServer on the same port that
 * answers every feed request with one fixed page.
 */
package com.dorbeza.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.selrator.settings.BasePrefUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Your News from the app's start: the reader picks topics in onboarding and on the topics screen,
 * and Your News then shows those topics' stories, under the login block while signed out, and
 * those of the topics that a front's follow button changes; a feed page without its main region says that there are
 * no stories.
 */
@RunWith(AppTestRunner.class)
public class YourNewsTest {

    @Test
    public void pickedTopicsMakeTheFeedUnderTheLoginBlock() throws Exception {
        // Every later lookup searches the decor view, so text anywhere in the window counts,
        // including the sections list and the front pages.
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        AppLauncher.click(root, "Your News");
        // The prompt appears only after the tab's content loads, so the click below first waits
        // for it and fails the test if it never shows up.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Choose topics") != null, 10000));
        AppLauncher.click(root, "Choose topics");
        // Robolectric does not start activities on its own, so the intent MainActivity asked to
        // start is taken from its shadow and built into a real onboarding activity here.
        YourNewsOnBoardingActivity onboarding = Robolectric.buildActivity(YourNewsOnBoardingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View grid = onboarding.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(grid, "Business") != null, 5000));
        AppLauncher.click(grid, "Business");

        // the topics screen adds Sports
        AppLauncher.click(grid, "View all topics");
        // The request is kept because receiveResult below must be given the same intent that
        // started the topics screen.
        Intent request = shadowOf(onboarding).getNextStartedActivity();
        YourNewsTopicsActivity topics = Robolectric.buildActivity(YourNewsTopicsActivity.class, request).setup().get();
        View list = topics.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(list, "Sports") != null, 5000));
        AppLauncher.click(list, "Sports");
        // The back press lets the topics screen set its result intent. Robolectric does not
        // deliver results itself, so the next line passes it to onboarding, and Sports reaches the
        // grid before Apply.
        topics.onBackPressed();
        shadowOf(onboarding).receiveResult(request, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        AppLauncher.click(grid, "Apply");

        // Apply starts MainActivity rather than only finishing; checking the component's class
        // name makes sure the feed below is built from that intent.
        Intent back = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity yourNews = AppLauncher.launch(back);
        View feed = yourNews.getWindow().getDecorView();
        // Both the Business and the Sports headline must appear. The local budget story must not,
        // because Local News was not picked.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(feed, "Chip maker opens a lab downtown") != null
                && AppLauncher.findText(feed, "City wins the football final") != null, 10000));
        assertNull(AppLauncher.findText(feed, "City council passes next year's budget"));
        // Signed out, the login prompt is shown together with the stories rather than instead of
        // them.
        assertTrue(AppLauncher.findText(feed, "Sign in to see Your News.") != null);

        // the follow buttons of two fronts swap Sports for Local News
        AppLauncher.click(feed, "Sections");
        // Restaurant Guide serves as the sign that the sections list has opened.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(feed, "Restaurant Guide") != null, 10000));
        AppLauncher.click(feed, "Sports");
        // The Sports front offers unfollow because Sports was picked during onboarding.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(feed, "unfollow") != null, 10000));
        AppLauncher.click(feed, "unfollow");
        AppLauncher.click(feed, "Sections");
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(feed, "Restaurant Guide") != null, 10000));
        AppLauncher.click(feed, "News");
        // The News front offers follow, since it was not picked; clicking it adds that topic to
        // the selection.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(feed, "follow") != null, 10000));
        AppLauncher.click(feed, "follow");
        AppLauncher.click(feed, "Your News");
        // Back on Your News, the budget story shows the followed topic was added, and the missing
        // football story shows Sports was removed.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(feed, "City council passes next year's budget") != null, 10000));
        assertNull(AppLauncher.findText(feed, "City wins the football final"));
    }

    @Test
    public void feedWithoutItsMainRegionSaysThereAreNoStories() throws Exception {
        // The selection is a mutable ArrayList holding only business; together with the configured
        // flag it is written before launch, so the app starts with it.
        BasePrefUtils.setPrefSelectedTopics(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList("business")));
        BasePrefUtils.setYourNewsTopicsConfigured(RuntimeEnvironment.getApplication());
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();

        // the server's feed page comes with no main region
        AppLauncher.stopServer();
        // The app's server is stopped first to free AppLauncher.PORT. The replacement binds the
        // loopback address on that same port, so the app's requests reach it unchanged; a backlog
        // of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), AppLauncher.PORT), 0);
        // Contexts match by path prefix, so every request under /yournews/ gets the same page.
        server.createContext("/yournews/", exchange -> {
            // The page still has a name, a checksum and a regions object, but its only region is
            // top-content with an empty items list.
            byte[] page = ("{\"name\": \"Your News\", \"checksum\": \"empty\", \"regions\": {"
                    + "\"top-content\": {\"location\": \"top\", \"items\": []}}}").getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed is the byte count of the UTF-8 page, which sets the response's
            // Content-Length.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // the body to finish.
            exchange.close();
        });
        server.start();
        try {
            AppLauncher.click(root, "Your News");
            // The expected text is read from the app's own string resource, so the check keeps
            // working if the wording changes.
            assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, main.getString(R.string.your_news_no_content_msg)) != null, 10000));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails; a delay of 0
            // stops the server at once.
            server.stop(0);
        }
    }
}
