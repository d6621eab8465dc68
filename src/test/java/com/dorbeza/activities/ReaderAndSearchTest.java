package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.evrerel.text.FontSizeDialog;
import com.selrator.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reader's way through the app from its start: a story on the front opens the reader on it, whose
 * font size button opens the font size dialog,
 * breaking news opens in the web view, and the toolbar's search finds stories, whose result opens
 * the reader, or says that none matched.
 */
@RunWith(AppTestRunner.class)
public class ReaderAndSearchTest {

    private static final String BUDGET = "City council passes next year's budget";

    @After
    public void tearDown() {
        AppLauncher.stopServer();
    }

    @Test
    public void storyOnTheFrontOpensTheReaderOnIt() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, BUDGET) != null, 10000));
        AppLauncher.click(root, BUDGET);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LatArticlesActivity.class.getName(), intent.getComponent().getClassName());
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, intent).setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("By Ana Ortiz"), 10000));
        assertTrue(AppLauncher.texts(page).contains(BUDGET));

        AppLauncher.click(page, "Aa");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FontSizeDialog);
    }

    @Test
    public void searchShowsTheMatchingStoriesOrSaysNoneMatched() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "snow"));
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Storm brings the first snow to the hills") != null, 10000));
        AppLauncher.click(root, "Storm brings the first snow to the hills");
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(LatArticlesActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("http://localhost:8089/news/storm-brings-snow-to-hills", result.getStringExtra("ArticlesActivity.article"));

        main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "volcano"));
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "No results found.") != null, 10000));
    }

    @Test
    public void breakingNewsOpensInTheWebView() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Snow closes the mountain roads") != null, 10000));
        AppLauncher.click(root, "Snow closes the mountain roads");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8089/news/storm-brings-snow-to-hills", web.getStringExtra("web_url_param"));
    }
}
