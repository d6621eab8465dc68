package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.selrator.articles.ArticlesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * A gallery from the app's reader: a photo of the article's gallery opens the gallery screen,
 * which pages through the gallery's photos and its ad page.
 */
@RunWith(AppTestRunner.class)
public class GalleryTest {

    private static final String STORM = "http://localhost:8089/news/storm-brings-snow-to-hills";

    @After
    public void tearDown() {
        AppLauncher.stopServer();
    }

    @Test
    public void articlesGalleryOpensAndPagesThroughItsPhotos() throws Exception {
        MainActivity main = AppLauncher.launch();
        Intent read = ArticlesActivity.createIntent(main, LatArticlesActivity.class, LatGalleryActivity.class, STORM,
                Collections.singletonList(STORM), "News", null);
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, read).setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("A park ranger"), 10000));
        RecyclerView body = findRecycler(page);
        body.scrollToPosition(body.getAdapter().getItemCount() - 1);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(page, "Snow on the pines.") != null, 5000));
        // the photo above the caption
        ViewGroup photo = (ViewGroup) AppLauncher.findText(page, "Snow on the pines.").getParent();
        for (int i = 0; i < photo.getChildCount(); i++) {
            if (photo.getChildAt(i).hasOnClickListeners()) {
                photo.getChildAt(i).performClick();
            }
        }

        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(LatGalleryActivity.class.getName(), intent.getComponent().getClassName());
        LatGalleryActivity gallery = Robolectric.buildActivity(LatGalleryActivity.class, intent).setup().get();
        View screen = gallery.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(screen).contains("Snow on the pines."), 10000));
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        // three photos and the gallery's ad page
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(screen).contains("A plow on the lake road."), 5000));
    }

    /**
     * The innermost list: the article's body inside the reader's pager.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view instanceof RecyclerView && view.getVisibility() == View.VISIBLE ? (RecyclerView) view : null;
    }
}
