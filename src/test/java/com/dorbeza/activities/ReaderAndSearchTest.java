/*
 * Follows a reader through the app under Robolectric, against the local server the test runner
 * serves. Robolectric does not launch the activities that are started; it records their intents.
 * Each test therefore reads the next started intent from the shadow, checks its target class or
 * extras, and often builds that activity from the intent to carry on. Search reaches the main
 * screen as an ACTION_SEARCH intent through onNewIntent, and the shadow dialog gives the latest
 * dialog shown, such as the font size and share dialogs.
 */
package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.evrerel.flagship.features.articles.recycler.ArticlesRecyclerView;
import com.evrerel.text.FontSizeDialog;
import com.evrerel.view.share.ShareService;
import com.main.paywall.ui.BlockingActivity;
import com.main.paywall.util.Preferences;
import com.selrator.articles.ArticlesActivity;
import com.selrator.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A reader's way through the app from its start: a story on the front opens the reader on it, whose
 * font size button opens the font size dialog, whose share goes out through the share dialog (which
 * tells its listener the app chosen), and which swipes on to the front's next story; past the
 * meter's limit the reader is blocked;
 * breaking news opens in the web view, and the toolbar's search finds stories, whose result opens
 * the reader, or says that none matched.
 */
@RunWith(AppTestRunner.class)
public class ReaderAndSearchTest {

    /**
     * The budget story's headline serves both as the text to click on the front and as what the
     * reader must show.
     */
    private static final String BUDGET = "City council passes next year's budget";

    @Test
    public void storyOnTheFrontOpensTheReaderOnIt() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, BUDGET) != null, 10000));
        AppLauncher.click(root, BUDGET);

        // The click only records the intent, so the reader under test is built from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LatArticlesActivity.class.getName(), intent.getComponent().getClassName());
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, intent).setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("By Ana Ortiz"), 10000));
        assertTrue(AppLauncher.texts(page).contains(BUDGET));

        // The font size control is found by its label text.
        AppLauncher.click(page, "Aa");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FontSizeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Registers an app that answers text/plain ACTION_SEND, so the share dialog has a row to
        // choose at position zero.
        AppLauncher.installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        shadowOf(reader).clickMenuItem(R.id.action_share_menu);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        share.getListView().performItemClick(null, 0, 0);
        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.app", sent.getComponent().getPackageName());
        // The shared text must carry the article's address, not just its headline.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost:8089/news/city-council-passes-budget"));

        ArticlesRecyclerView pages = reader.findViewById(R.id.native_article_rv);
        // The next story is not on screen before the swipe, so its appearing afterwards shows that
        // the reader moved one story on in the front's order.
        assertFalse(AppLauncher.texts(page).contains("Storm brings the first snow to the hills"));
        pages.smoothScrollToPosition(pages.getCurrentPosition() + 1);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("Storm brings the first snow to the hills"), 10000));
    }

    @Test
    public void shareTellsItsListenerWhichAppWasChosen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareService share = new ShareService(activity);
        // Lets any work the constructor posted to the main looper run before the listener is set
        // and the share starts.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> chosen = new ArrayList<>();
        share.setChosenShareTypeListener(chosen::add);
        AppLauncher.installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        share.shareText(BUDGET, "http://localhost:8089/news/city-council-passes-budget");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("org.example.app", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The listener receives exactly one label for the one row chosen.
        assertEquals(Arrays.asList("App"), chosen);
    }

    @Test
    public void readerPastTheMetersLimitIsBlocked() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, BUDGET) != null, 10000));
        // Counts as many distinct addresses as the meter allows, so the budget story is the one
        // over the limit; with a limit of 10, the addresses run from read-before-0 to
        // read-before-9.
        for (int i = 0; i < Preferences.getMaxArticleLimit(); i++) {
            Preferences.countArticle("http://localhost:8089/news/read-before-" + i);
        }
        AppLauncher.click(root, BUDGET);
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The article loads first, and the block only comes after three more seconds of
        // main-looper time.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(reader.getWindow().getDecorView()).contains("By Ana Ortiz"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent blocked = shadowOf(reader).getNextStartedActivity();
        assertEquals(BlockingActivity.class.getName(), blocked.getComponent().getClassName());
    }

    @Test
    public void searchShowsTheMatchingStoriesOrSaysNoneMatched() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        // Delivers the query as the toolbar's search would, to the running main screen.
        main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "snow"));
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Storm brings the first snow to the hills") != null, 10000));
        AppLauncher.click(root, "Storm brings the first snow to the hills");
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(LatArticlesActivity.class.getName(), result.getComponent().getClassName());
        // The result's intent names the matching story's address under the reader's article extra.
        assertEquals("http://localhost:8089/news/storm-brings-snow-to-hills", result.getStringExtra("ArticlesActivity.article"));

        // A second search on the same screen replaces the results with the no-match message.
        main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "volcano"));
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "No results found.") != null, 10000));
    }

    @Test
    public void emptySearchSaysNoneMatched() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        // An empty query must show the message and not list all stories.
        main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, ""));
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "No results found.") != null, 10000));
        // the message stays: no search runs that would list every story
        AppLauncher.idle(2000);
        assertTrue(AppLauncher.findText(root, "No results found.") != null);
    }

    @Test
    public void breakingNewsOpensInTheWebView() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        // The breaking-news headline opens the web view on the story's address instead of the
        // reader.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Snow closes the mountain roads") != null, 10000));
        AppLauncher.click(root, "Snow closes the mountain roads");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8089/news/storm-brings-snow-to-hills", web.getStringExtra("web_url_param"));
    }

    @Test
    public void storyOpenedOnTheReaderShowsInItUnderItsSection() throws Exception {
        MainActivity main = AppLauncher.launch();
        String budget = "http://localhost:8089/news/city-council-passes-budget";
        String lab = "http://localhost:8089/business/chip-maker-opens-lab";
        // The reader starts on the budget story from a two-story list under News.
        ActivityController<LatArticlesActivity> controller = Robolectric.buildActivity(LatArticlesActivity.class,
                ArticlesActivity.createIntent(main, LatArticlesActivity.class, LatGalleryActivity.class, budget,
                        Arrays.asList(budget, "http://localhost:8089/news/storm-brings-snow-to-hills"), "News", null)).setup();
        LatArticlesActivity reader = controller.get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains(BUDGET), 10000));

        // the reader on top is asked for another story, as an alert's tap asks it
        controller.newIntent(ArticlesActivity.createIntent(main, LatArticlesActivity.class, LatGalleryActivity.class, lab,
                Collections.singletonList(lab), "Business", null));
        // The new story replaces the old one on the same page, and the toolbar takes the new
        // section's title.
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("Chip maker opens a lab downtown"), 10000));
        assertFalse(AppLauncher.texts(page).contains(BUDGET));
        assertEquals("Business", reader.getSupportActionBar().getTitle().toString());
    }
}
