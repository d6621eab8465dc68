/*
 * Reaches each media screen by launching the app, opening LatArticlesActivity on one stub article
 * and waiting for its text, then tapping a photo or video in the article body. Robolectric only
 * records started activities, so each test takes the recorded intent and builds the gallery, photo
 * or video screen from it with an ActivityController. Rotation, recreation and early destruction
 * are driven through that controller. Screens and their state are checked by searching the view
 * tree with AppLauncher's helpers, and the tracking test reads the log output under one tag.
 */
package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.R;
import com.dorbeza.fragments.PhotoFragment;
import com.selrator.articles.ArticlesActivity;
import com.selrator.video.CommonVideoActivity;
import com.selrator.video.WpVideoFragment;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.json.VideoContent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Galleries, photos and videos from the app's reader: a photo of the article's gallery opens the gallery screen,
 * which pages through the gallery's photos and its ad page; a single photo opens the photo screen, which shares it;
 * both keep their photo, caption and share button through a rotation; a stream and a Vimeo video play in the video
 * screen and a YouTube video falls back to the web.
 */
@RunWith(AppTestRunner.class)
public class GalleryTest {

    /**
     * Articles served by the stub server: the first has a gallery, and the second ends with a
     * single photo.
     */
    private static final String STORM = "http://localhost:8089/news/storm-brings-snow-to-hills";
    private static final String CHIP = "http://localhost:8089/business/chip-maker-opens-lab";

    @Test
    public void articlesGalleryOpensAndPagesThroughItsPhotos() throws Exception {
        LatArticlesActivity reader = read(STORM, "A park ranger");
        View page = reader.getWindow().getDecorView();
        RecyclerView body = findRecycler(page);
        // RecyclerView only binds the rows near its scroll position, so the test scrolls to the
        // end before looking for the gallery's caption.
        body.scrollToPosition(body.getAdapter().getItemCount() - 1);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(page, "Snow on the pines.") != null, 5000));
        // the photo above the caption
        ViewGroup photo = (ViewGroup) AppLauncher.findText(page, "Snow on the pines.").getParent();
        // Every sibling of the caption that takes clicks is tapped, and at least one of them opens
        // the gallery.
        for (int i = 0; i < photo.getChildCount(); i++) {
            if (photo.getChildAt(i).hasOnClickListeners()) {
                photo.getChildAt(i).performClick();
            }
        }

        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(LatGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is turned into a real activity by hand, since Robolectric does not
        // start activities from startActivity.
        ActivityController<LatGalleryActivity> controller = Robolectric.buildActivity(LatGalleryActivity.class, intent).setup();
        LatGalleryActivity gallery = controller.get();
        View screen = gallery.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(screen).contains("Snow on the pines."), 10000));
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        // three photos and the gallery's ad page
        assertEquals(4, pager.getAdapter().getCount());
        // Paging to the second photo sets up the check that rotation keeps the pager's position.
        pager.setCurrentItem(1);
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(screen).contains("A plow on the lake road."), 5000));

        rotate(controller);
        // Getting the same instance back means the screen handled the configuration change itself
        // rather than being recreated, so the pager position and the share button are still in
        // place.
        assertTrue(controller.get() == gallery && pager.getCurrentItem() == 1 && gallery.findViewById(R.id.fab_share) != null);
        assertTrue(AppLauncher.texts(screen).contains("A plow on the lake road."));
    }

    @Test
    public void singlePhotoOpensThePhotoScreenWhichSharesIt() throws Exception {
        LatArticlesActivity reader = read(CHIP, "Chip maker opens a lab downtown");
        tapLastMedia(reader.getWindow().getDecorView());
        Intent intent = shadowOf(reader).getNextStartedActivity();
        ActivityController<LatGalleryActivity> controller = Robolectric.buildActivity(LatGalleryActivity.class, intent).setup();
        // The photo screen is rotated before it is checked, so the fragment lookup also covers the
        // state after a configuration change.
        rotate(controller);
        LatGalleryActivity photo = controller.get();
        assertTrue(photo.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG") instanceof PhotoFragment);

        // Without an installed handler for text sharing, the chooser would have no row to tap.
        AppLauncher.installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        photo.findViewById(R.id.fab_share).performClick();
        AppLauncher.idle(100);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping row 0 picks the single installed app, and the shared intent carries the image
        // URL as text.
        chooser.getListView().performItemClick(null, 0, 0);
        Intent shared = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("http://localhost:8089/images/lab.png", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void streamAndVimeoPlayInTheVideoScreenAndYouTubeFallsBackToTheWeb() throws Exception {
        LatArticlesActivity reader = read("http://localhost:8089/news/harbor-bridge-reopens", "Watch: the harbor bridge reopens");
        tapLastMedia(reader.getWindow().getDecorView());
        ActivityController<CommonVideoActivity> stream = Robolectric.buildActivity(CommonVideoActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup();
        CommonVideoActivity video = stream.get();
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WpVideoFragment);
        // The first VideoView in the window is taken to be the player, and its URI is what the
        // stream resolved to.
        VideoView player = (VideoView) AppLauncher.views(video.getWindow().getDecorView(), view -> view instanceof VideoView).get(0);
        assertEquals("http://localhost:8089/video/bridge.mp4", shadowOf(player).getVideoURIString());
        // The stream screen is torn down before the next article is opened, so its player does not
        // outlive this part of the test.
        stream.pause().stop().destroy();

        reader = read("http://localhost:8089/business/port-traffic-hits-record", "Port traffic hits a record");
        tapLastMedia(reader.getWindow().getDecorView());
        CommonVideoActivity vimeo = Robolectric.buildActivity(CommonVideoActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        // The Vimeo case places its fragment only after its player config loads in the background,
        // so the test waits for it.
        assertTrue(AppLauncher.waitUntil(() -> vimeo.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WpVideoFragment, 10000));
        player = (VideoView) AppLauncher.views(vimeo.getWindow().getDecorView(), view -> view instanceof VideoView).get(0);
        // The Vimeo entry is expected to resolve to the same stub video file as the stream.
        assertEquals("http://localhost:8089/video/bridge.mp4", shadowOf(player).getVideoURIString());

        String youTube = "https://www.youtube.com/watch?v=rookie40";
        // The web URL must resolve to an app, or the fallback would have nothing to start.
        AppLauncher.installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse(youTube)));
        reader = read("http://localhost:8089/sports/rookie-scores-forty", "Rookie scores forty in home win");
        tapLastMedia(reader.getWindow().getDecorView());
        video = Robolectric.buildActivity(CommonVideoActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        // For a YouTube link the video screen finishes during setup and hands the URL to the
        // handler instead of playing it.
        assertTrue(video.isFinishing());
        assertEquals(youTube, shadowOf(video).getNextStartedActivity().getDataString());
    }

    @Test
    public void photoScreenRecreatedFromItsSavedStateKeepsItsPhotoAndShareButton() throws Exception {
        LatArticlesActivity reader = read(CHIP, "Chip maker opens a lab downtown");
        tapLastMedia(reader.getWindow().getDecorView());
        ActivityController<LatGalleryActivity> controller = Robolectric.buildActivity(LatGalleryActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup();
        // as the system does when it brings the screen back, e.g. after it ended the app's process
        controller.recreate();
        LatGalleryActivity photo = controller.get();
        assertTrue(photo.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG") instanceof PhotoFragment);
        // After recreate() the fragment is found by its tag, and the share button and root view
        // exist in the rebuilt screen.
        assertTrue(photo.findViewById(R.id.fab_share) != null && photo.findViewById(R.id.root) != null);
    }

    @Test
    public void readersVideoTrackingReportsTheAdsEndAndTheWatchedPercentage() throws Exception {
        LatArticlesActivity reader = read("http://localhost:8089/news/harbor-bridge-reopens", "Watch: the harbor bridge reopens");
        Video video = new Video.Builder().setVideoName("The harbor bridge reopens").build();
        // Only the title and a duration of 1 are set, so the other values in the logged percentage
        // event stay empty.
        video.source = new Gson().fromJson("{\"title\": \"The harbor bridge reopens\", \"duration\": 1}", VideoContent.class);
        // Clearing the log first ensures that only the two events sent below are collected.
        ShadowLog.clear();
        reader.onTrackingEvent(TrackingType.AD_PLAY_COMPLETED, video, null);
        reader.onTrackingEvent(TrackingType.VIDEO_PERCENTAGE_WATCHED, video, 25);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MeldelioMeasurement")) {
            // the event and its values, without the reader's state
            events.add(item.msg.replaceAll(" loggedIn=.*", ""));
        }
        assertEquals(Arrays.asList("videoAdComplete [The harbor bridge reopens]",
                "videoPercentage [The harbor bridge reopens, , , , 1, 25]"), events);
    }

    /**
     * The reader from the app's start, on the one article, once it shows the text.
     */
    private static LatArticlesActivity read(String url, String text) throws Exception {
        MainActivity main = AppLauncher.launch();
        // The article list holds only the one URL, so the reader opens straight onto it, with
        // LatGalleryActivity as the screen its media opens.
        Intent read = ArticlesActivity.createIntent(main, LatArticlesActivity.class, LatGalleryActivity.class, url,
                Collections.singletonList(url), "News", null);
        LatArticlesActivity reader = Robolectric.buildActivity(LatArticlesActivity.class, read).setup().get();
        View page = reader.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(page).contains(text), 10000));
        return reader;
    }

    /**
     * Turns the device to landscape, as the system tells the screen on a rotation.
     */
    private static void rotate(ActivityController<?> controller) {
        // "+land" adds landscape to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+land");
        // The controller is handed a copy of the updated configuration, as the system delivers it
        // on a rotation.
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        AppLauncher.idle(100);
    }

    /**
     * Taps the article's last image or video.
     */
    private static void tapLastMedia(View page) {
        RecyclerView body = findRecycler(page);
        body.scrollToPosition(body.getAdapter().getItemCount() - 1);
        AppLauncher.idle(100);
        // Every view with the media id is collected in tree order, so the last one is the last
        // bound image or video.
        List<View> media = AppLauncher.views(page, view -> view.getId() == R.id.article_media);
        media.get(media.size() - 1).performClick();
    }

    /**
     * The innermost list: the article's body inside the reader's pager.
     */
    private static RecyclerView findRecycler(View view) {
        // Children are searched before the view itself, so the deepest visible RecyclerView wins
        // over the pager's outer lists.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Only the RecyclerView's own visibility is checked, not that of its ancestors, and null
        // comes back when none is found.
        return view instanceof RecyclerView && view.getVisibility() == View.VISIBLE ? (RecyclerView) view : null;
    }

    @Test
    public void vimeoVideoClosedWhileItsConfigLoadsOpensNothing() throws Exception {
        LatArticlesActivity reader = read("http://localhost:8089/business/port-traffic-hits-record", "Port traffic hits a record");
        tapLastMedia(reader.getWindow().getDecorView());
        // the video screen is closed at once, before the player's config has come
        ActivityController<CommonVideoActivity> vimeo = Robolectric.buildActivity(CommonVideoActivity.class,
                shadowOf(reader).getNextStartedActivity()).create();
        vimeo.destroy();
        // The looper runs for two seconds so that a late answer to the config request would have
        // had time to start an activity.
        AppLauncher.idle(2000);
        assertNull(shadowOf(vimeo.get()).getNextStartedActivity());
    }
}
