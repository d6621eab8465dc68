/*
 * Builds an article's content RecyclerView in a plain activity and reads each row back as one line
 * of text, so a whole article is compared as one string. show takes either a stored article file
 * or a model made from the JSON that article, text, image and gallery build. It wires the adapter,
 * GalleryHelper and ArticleItemAnimator together and lays out a 20000-pixel-tall list, so every
 * row gets a view holder. rows names each row by its view type and adds its text, its image's file
 * name or its gallery button label. The last test instead drives an ArticlesRecyclerView whose
 * ArticleManager returns PublishSubjects that the test completes by hand.
 */
package com.evrerel.flagship.features.articles.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.Article415Error;
import com.evrerel.flagship.features.articles.ArticleData;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.articles.tracking.SimpleArticleTracker;
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemHolder;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;
import com.lorvalor.android.articles.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.dorbeza.AppTestRunner;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The rows an article's content adapter builds from the stub server's articles, set up as the
 * article's content view does it, and an embedded gallery before and after its button; floated
 * media with the paragraphs beside them, several galleries opened in turn, and the reader's pages
 * whose article comes or fails after their page was recycled.
 */
@RunWith(AppTestRunner.class)
public class ArticleContentTest {

    private RecyclerView list;
    private ArticleContentRecyclerAdapter adapter;

    /**
     * Reads the JSON file from stubs/data/articles. The mapper is given a URL function that
     * returns each URL unchanged, so image URLs keep the file names that rows prints.
     */
    private void show(String article) throws IOException {
        show(ArticleMapper.getArticle(NativeContent.parse(new String(Files.readAllBytes(
                Paths.get("stubs/data/articles/" + article + ".json")), StandardCharsets.UTF_8)), url -> url));
    }

    private void show(ArticleModel article) {
        // A fresh activity on each call, so show can run twice in one test and the second article
        // gets new views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The height of 20000 pixels is far taller than any article here, so every row is laid out
        // and rows never gets a null holder.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        // Item ids come from hashCode, and the one generator is shared by the helper and the
        // adapter, so both agree on every row's id.
        ItemIdGenerator ids = item -> item.hashCode();
        // The number of gallery images shown before the button comes from the library's resource;
        // the asserts below expect two.
        GalleryHelper galleryHelper = new GalleryHelper(ids,
                activity.getResources().getInteger(R.integer.embedded_gallery_display_count));
        adapter = new ArticleContentRecyclerAdapter(list, null, null, galleryHelper, ids, R.style.ArticleText, 0);
        ArticleItemAnimator animator = new ArticleItemAnimator(list, adapter, -1, galleryHelper);
        list.setItemAnimator(animator);
        list.setChildDrawingOrderCallback(animator.getChildDrawingOrderCallback());
        // The article is set before the adapter is attached, so the first layout already has every
        // row.
        adapter.setArticle(article);
        list.setAdapter(adapter);
        // Idling runs the pending layout and binding before rows reads the holders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Drops the first ten characters of the view type's enum name, a prefix the names
            // share, leaving short names such as HEADER or TEXT.
            String row = ArticleContentRecyclerAdapter.ViewType.values()[adapter.getItemViewType(i)].name().substring(10);
            TextView text = holder.itemView.findViewById(R.id.article_text);
            // A gallery row is shown by the last path segment of its image's surface URL. A row
            // without an image shows its button's text when the button is visible, and otherwise a
            // dash.
            if (holder instanceof GalleryItemHolder) {
                MediaItem image = ((GalleryItemHolder) holder).getMediaItem();
                TextView button = holder.itemView.findViewById(R.id.article_gallery_button);
                row += " " + (image != null ? image.getSurfaceUrl().substring(image.getSurfaceUrl().lastIndexOf('/') + 1)
                        : button.getVisibility() == View.VISIBLE ? button.getText() : "-");
            } else if (text != null && !row.equals("DATE")) {
                row += " " + text.getText();
            }
            rows.add(row);
        }
        return String.join("\n", rows);
    }

    private static ArticleModel article(String... items) {
        // Wraps the given JSON items in a minimal article with a fixed id and content URL, mapped
        // with the same unchanged-URL function as stored articles.
        return ArticleMapper.getArticle(NativeContent.parse("{\"type\": \"article\", \"id\": \"a-test\", "
                + "\"contenturl\": \"http://localhost:8089/news/test\", \"items\": [" + String.join(", ", items) + "]}"), url -> url);
    }

    private static String text(String text) {
        return "{\"type\": \"sanitized_html\", \"mime\": \"text/html\", \"content\": \"" + text + "\"}";
    }

    private static String image(String name, String placement) {
        return "{\"type\": \"image\", \"imageURL\": \"http://localhost:8089/images/" + name
                + "\", \"imageWidth\": 640, \"imageHeight\": 400, \"placement\": \"" + placement + "\"}";
    }

    private static String gallery(String... names) {
        List<String> images = new ArrayList<>();
        for (String name : names) {
            images.add("{\"imageURL\": \"http://localhost:8089/images/" + name + "\", \"imageWidth\": 640, \"imageHeight\": 400}");
        }
        // The gallery's contenturl is built from its first image's name, so galleries that start
        // with different images get different URLs.
        return "{\"type\": \"gallery\", \"contenturl\": \"http://localhost:8089/news/" + names[0]
                + "\", \"images\": [" + String.join(", ", images) + "]}";
    }

    /**
     * Clicks the first visible gallery button with matching text and idles so the change is
     * applied. If none matches, the error message lists the current rows.
     */
    private void tapGalleryButton(String text) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TextView button = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.article_gallery_button);
            if (button != null && button.getVisibility() == View.VISIBLE && button.getText().toString().equals(text)) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No button " + text + " in\n" + rows());
    }

    @Test
    public void buildsTheArticlesRowsInOrder() throws IOException {
        show("chip-maker-opens-lab");
        // Each stored article maps to its rows in order. The second one has no byline, and its
        // lead media gives a PLAYABLE_MEDIA_PLACEMENT row instead of a full-width one.
        assertEquals("HEADER Chip maker opens a lab downtown\nBYLINE By Mia Chen\nDATE\n"
                + "MEDIA_FULL_WIDTH\nTEXT The new lab will hire two hundred engineers over the next year.", rows());
        show("harbor-bridge-reopens");
        assertEquals("HEADER Watch: the harbor bridge reopens\nDATE\n"
                + "PLAYABLE_MEDIA_PLACEMENT\nTEXT The bridge reopened on Tuesday after eight months of repairs.", rows());
    }

    @Test
    public void embeddedGalleryShowsItsFirstImagesThenTheRestAfterItsButton() throws IOException {
        show("storm-brings-snow-to-hills");
        assertEquals("HEADER Storm brings the first snow to the hills\nBYLINE By Sam Reyes and Jo Kim\n"
                + "DATE\nTEXT Snow fell above two thousand feet overnight.\n"
                + "PULL_QUOTE We have not seen snow this early in years.\n"
                + "TEXT Drivers are asked to stay off mountain roads until Sunday.\n"
                + "BLOCK_QUOTE Chains are required on all roads above the lake.\n"
                + "GALLERY_ITEM snow.png\nGALLERY_ITEM snow-road.png\nGALLERY_ITEM Show 1 more photo", rows());

        // Position 9 is the button row, the tenth line of the rows above: six content rows before
        // the gallery, plus its two images.
        list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.article_gallery_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click, the button's row shows a dash and the third image follows it as a row
        // of its own.
        assertEquals("GALLERY_ITEM snow.png\nGALLERY_ITEM snow-road.png\nGALLERY_ITEM -\nGALLERY_ITEM snow-kids.png",
                rows().substring(rows().indexOf("GALLERY_ITEM")));
    }

    @Test
    public void floatedImagesTakeTheParagraphsAfterThemBesideThem() throws IOException {
        show("chip-maker-opens-lab");
        String paragraph = "The lab sits on the old mill site by the river and will open its doors in the spring.";
        // Replaces the content of the list already shown. Each floated image's row takes the
        // paragraphs after it, joined by line breaks, until the next non-text item; here the pull
        // quote ends the first run.
        adapter.setArticle(article(image("lab.png", "left"), text(paragraph), text("Second " + paragraph),
                text("Third " + paragraph), "{\"type\": \"quote\", \"subtype\": \"pullquote\", \"content\": \"A quote.\"}",
                image("port.png", "right"), text("Fourth " + paragraph), text("Fifth " + paragraph)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MEDIA_SIDE_PLACEMENT " + paragraph + "\nSecond " + paragraph + "\nThird " + paragraph
                + "\nPULL_QUOTE A quote.\nMEDIA_SIDE_PLACEMENT Fourth " + paragraph + "\nFifth " + paragraph, rows());
    }

    @Test
    public void galleriesOpenBelowTheirButtonsOneAtATime() {
        // Galleries of two, three and three images, with text between the last two. The first two
        // galleries come out as adjacent rows, and the two-image gallery shows both images with no
        // button.
        show(article(gallery("snow.png", "snow-road.png"), gallery("lab.png", "port.png", "council.png"),
                text("Between the galleries."), gallery("lights.png", "football.png", "basketball.png"), text("The end.")));
        assertEquals("GALLERY_ITEM snow.png\nGALLERY_ITEM snow-road.png\nGALLERY_ITEM lab.png\nGALLERY_ITEM port.png\n"
                + "GALLERY_ITEM Show 1 more photo\nTEXT Between the galleries.\nGALLERY_ITEM lights.png\n"
                + "GALLERY_ITEM football.png\nGALLERY_ITEM Show 1 more photo\nTEXT The end.", rows());

        // The first matching button belongs to the second gallery, so only that one opens.
        tapGalleryButton("Show 1 more photo");
        assertEquals("GALLERY_ITEM lab.png\nGALLERY_ITEM port.png\nGALLERY_ITEM -\nGALLERY_ITEM council.png\n"
                + "TEXT Between the galleries.", rows().substring(rows().indexOf("GALLERY_ITEM lab"), rows().indexOf("\nGALLERY_ITEM lights")));
        // The second gallery's button is gone, so this tap opens the third gallery. The second one
        // closes again and its button returns, so only one gallery is open at a time.
        tapGalleryButton("Show 1 more photo");
        assertEquals("GALLERY_ITEM snow.png\nGALLERY_ITEM snow-road.png\nGALLERY_ITEM lab.png\nGALLERY_ITEM port.png\n"
                + "GALLERY_ITEM Show 1 more photo\nTEXT Between the galleries.\nGALLERY_ITEM lights.png\n"
                + "GALLERY_ITEM football.png\nGALLERY_ITEM -\nGALLERY_ITEM basketball.png\nTEXT The end.", rows());

        adapter.closeGallery();
        shadowOf(Looper.getMainLooper()).idle();
        // The reader goes on down to the end, past the closed gallery's images.
        list.getLayoutParams().height = 1;
        list.requestLayout();
        list.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                changes[0]++;
            }
        });
        // With no gallery open, this must neither notify a change, as the observer's count checks,
        // nor move the list away from the last row.
        adapter.closeGalleryIfNeed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, changes[0]);
        assertEquals(adapter.getItemCount() - 1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void pageRecycledBeforeItsArticleCameUpdatesItsOwnRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, PublishSubject<ArticleModel>> loads = new HashMap<>();
        // Each article id gets one PublishSubject, kept in the map, so the test decides when each
        // article arrives or fails; the user-status calls return empty observables.
        ArticleManager manager = new ArticleManager() {
            @Override public Observable<ArticleModel> getArticle(String articleId) {
                return getArticle(articleId, false);
            }
            @Override public Observable<ArticleModel> getArticle(String articleId, boolean bypassCache) {
                return loads.computeIfAbsent(articleId, id -> PublishSubject.create());
            }
            @Override public Observable<ArticleModel> setUserArticleStatusFromSection(boolean add, String section, UserArticleStatus.Type type) {
                return Observable.empty();
            }
            @Override public Observable<Void> setUserArticleStatus(boolean add, ArticleModel article, UserArticleStatus.Type type) {
                return Observable.empty();
            }
            @Override public Observable<Void> setUserArticleStatus(boolean add, List<String> articleUrls, UserArticleStatus.Type type) {
                return Observable.empty();
            }
            @Override public Observable<List<UserArticleStatus>> getUserArticlesByStatusType(UserArticleStatus.Type statusType) {
                return Observable.empty();
            }
        };
        ArticlesRecyclerView pages = new ArticlesRecyclerView(activity);
        // A view cache of 0 sends rows that leave the screen straight to recycling, so a page can
        // be recycled while its load is still pending.
        pages.setItemViewCacheSize(0);
        pages.setTrackingProvider(new SimpleArticleTracker());
        pages.setArticleManager(Observable.just(manager));
        pages.setArticleItemsProvider(new ArticleItemsClickProvider() {
            @Override public ArticleItemsClick getArticleItemsClick() {
                return null;
            }
            @Override public boolean shouldZoomOnScroll() {
                return false;
            }
        });
        List<Integer> loaded = new ArrayList<>();
        // Records each position for which an article was reported as loaded.
        pages.setArticleLoadedListener((article, position) -> loaded.add(position));
        pages.setArticles(new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        activity.setContentView(pages);
        shadowOf(Looper.getMainLooper()).idle();

        // The reader moves on to row c, so row a's page is recycled before a's article comes.
        pages.setCurrentPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Article a arrives after its page was recycled; the listener must report position 0, a's
        // own row, and no other position.
        loads.get("a").onNext(new ArticleModel());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), loaded);

        // The reader moves on to row d, so row c's page is recycled before c's article fails with a 415.
        pages.setCurrentPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // A 415 error for c must not finish the activity.
        loads.get("c").onError(new Article415Error("c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        List<String> ids = new ArrayList<>();
        // The adapter's ids after the failure: c is removed, and a, b and d keep their order.
        for (ArticleData data : ((ArticleRecyclerAdapter) pages.getAdapter()).getArticleIds()) {
            ids.add(data.getId());
        }
        assertEquals(Arrays.asList("a", "b", "d"), ids);
    }
}
