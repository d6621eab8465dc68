package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.config.WhatsNewConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.selrator.ads.articles.AdViewInfoImpl;
import com.selrator.ads.sections.AdBigBoxView;
import com.selrator.articles.ArticlesActivity;
import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The popups and the ads from the app's start: What's New shows as its config and its resources
 * say, and not past its limit, and its button opens the What's New article; the update dialog
 * shows when the config names a newer version; each ad slot holds its ad, or its placeholder once
 * no ad fills it.
 */
@RunWith(AppTestRunner.class)
public class PopupsAndAdsTest {

    private static final String STORM = "http://localhost:8089/news/storm-brings-snow-to-hills";

    @Test
    public void whatsNewShowsUpToItsLimitAndTheUpdateDialogWhenTheConfigIsNewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the installed app is a version behind the server's config
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 202;
        ActivityController<MainActivity> start = startWithServedConfig();
        FragmentManager fragments = start.get().getSupportFragmentManager();
        assertNotNull(fragments.findFragmentByTag("update-app-dialog"));
        // the config's popup first, then the one the resources turn on; closing opens nothing
        press(fragments, "additional_whatsnew_dialog", R.id.whats_new_close);
        press(fragments, "whatsnew_dialog", R.id.cancelButton);
        assertNull(shadowOf(start.get()).getNextStartedActivity());

        start.pause().stop();
        AppLauncher.idle(1000);
        start.start().resume();
        AppLauncher.idle(500);
        assertNull(fragments.findFragmentByTag("additional_whatsnew_dialog"));
        assertNull(fragments.findFragmentByTag("whatsnew_dialog"));
    }

    @Test
    public void whatsNewButtonOpensTheWhatsNewArticle() throws Exception {
        MainActivity main = startWithServedConfig().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        press(fragments, "additional_whatsnew_dialog", R.id.whats_new_close);
        press(fragments, "whatsnew_dialog", R.id.continueButton);
        View page = SettingsTest.next(main, LatArticlesActivity.class).getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).containsAll(Arrays.asList("What's new in this version",
                "Settings now open the privacy policy, the terms of service and the FAQ right in the app.")), 10000));
    }

    @Test
    public void eachAdSlotHoldsItsAdOrItsPlaceholderWhenNoneFills() throws Exception {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "City council passes next year's budget") != null, 10000));
        RecyclerView front = find(find(root, SectionLayoutView.class), RecyclerView.class);
        front.scrollToPosition(front.getAdapter().getItemCount() - 1);
        assertTrue(AppLauncher.waitUntil(() -> find(root, AdBigBoxView.class) != null, 5000));
        assertEquals(R.drawable.default_ad_300x250, noFill(find(root, AdBigBoxView.class)));
        noFill(main.findViewById(R.id.sections_footer_container));
        // a swipe past the interstitial's count finds no interstitial manager and goes on
        main.onPageScrollFinished(6);

        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, ArticlesActivity.createIntent(main,
                LatArticlesActivity.class, LatGalleryActivity.class, STORM, Collections.singletonList(STORM), "News", null))
                .setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains("A park ranger"), 10000));
        ArticleContentView body = find(page, ArticleContentView.class);
        for (int i = 0; i < body.getAdapter().getItemCount(); i++) {
            if (body.getAdapter().getItemViewType(i) == ArticleContentRecyclerAdapter.ViewType.VIEW_TYPE_INLINE_AD.ordinal()) {
                body.scrollToPosition(i);
            }
        }
        assertTrue(AppLauncher.waitUntil(() -> find(page, com.dorbeza.ads.articles.LatAdBigBoxView.class) != null, 5000));
        noFill(find(page, com.dorbeza.ads.articles.LatAdBigBoxView.class));

        LatGalleryActivity gallery = Robolectric.buildActivity(LatGalleryActivity.class,
                LatGalleryActivity.createGalleryIntent(main, "http://localhost:8089/news/snow-in-the-hills-photos")).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertTrue(AppLauncher.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 10000));
        pager.setCurrentItem(3);
        View screen = gallery.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> find(screen, com.dorbeza.fragments.AdGalleryView.class) != null, 5000));
        // no A9 slot has the gallery ad's size, so its page shows the placeholder straight away
        assertNotEquals(0, placeholder(find(screen, com.dorbeza.fragments.AdGalleryView.class)));
    }

    @Test
    public void whatsNewButtonOpensTheConfiguredAddressAsWritten() throws Exception {
        MainActivity main = startWithServedConfig().get();
        WhatsNewConfig config = ((LatApp) RuntimeEnvironment.getApplication()).getConfig().getWhatsNew();
        Field action = WhatsNewConfig.class.getDeclaredField("primaryButtonAction");
        action.setAccessible(true);
        action.set(config, "url:https://www.example.com/Whats-New?Ref=Popup");
        press(main.getSupportFragmentManager(), "additional_whatsnew_dialog", R.id.continueButton);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.example.com/Whats-New?Ref=Popup", web.getStringExtra("web_url_param"));
    }

    @Test
    public void bigBoxesBoundAgainHoldOneSlotSizedForTheirPlace() throws Exception {
        MainActivity main = AppLauncher.launch();
        // an article's first slot is 320x50, where a front's is 300x250, and no A9 slot has that size
        com.dorbeza.ads.articles.LatAdBigBoxView article = new com.dorbeza.ads.articles.LatAdBigBoxView(main);
        AdViewInfoImpl info = new AdViewInfoImpl(0, "news", new HashMap<>(), STORM);
        article.bind(info);
        article.bind(info);
        assertEquals(1, article.getChildCount());
        assertEquals(R.drawable.default_ad_320x50, placeholder(article));

        // a front's ad without properties, bound again as its recycled row is
        com.dorbeza.ads.sections.LatAdBigBoxView section = new com.dorbeza.ads.sections.LatAdBigBoxView(main);
        AdItem ad = new AdItem(null, null, null, null, null);
        section.bind(ad, false, false, true);
        section.bind(ad, false, false, true);
        assertEquals(1, section.getChildCount());
    }

    /**
     * Starts the main screen once the served config, with its What's New popup, has loaded.
     */
    private static ActivityController<MainActivity> startWithServedConfig() {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        assertTrue(AppLauncher.waitUntil(() -> app.getConfig().getWhatsNew() != null, 10000));
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        AppLauncher.idle(500);
        return start;
    }

    private static void press(FragmentManager fragments, String tag, int button) {
        DialogFragment popup = (DialogFragment) fragments.findFragmentByTag(tag);
        popup.getDialog().findViewById(button).performClick();
        AppLauncher.idle(200);
    }

    /**
     * Answers the slot's ad request with no fill, as the ad server does when it has no ad, and
     * gives the placeholder image that takes the ad's place.
     */
    private static int noFill(View slot) {
        find(slot.findViewById(R.id.ad_container), PublisherAdView.class).getAdListener()
                .onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        return placeholder(slot);
    }

    private static int placeholder(View slot) {
        ViewGroup container = slot.findViewById(R.id.ad_container);
        return shadowOf(((ImageView) container.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        List<View> found = AppLauncher.views(view, type::isInstance);
        return found.isEmpty() ? null : type.cast(found.get(0));
    }
}
