/*
 * Plays one video described by intent extras that IntentBuilder writes. A mode picks YouTube, a
 * directly given stream, or Vimeo, and an empty URL extra shows only the error view. A YouTube URL
 * is reduced to an id and played in the YouTube player fragment. A Vimeo id is resolved by a
 * network request whose answer feeds WpVideoFragment, and a provided URL goes straight to
 * WpVideoFragment. When a player cannot start, fallBack opens the URL through the app's web
 * navigation, tracks it as an external link and closes the activity.
 */
package com.selrator.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.selrator.IMainApp;
import com.selrator.MainAppController;
import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.posttv.listeners.PostTvActivity;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.json.VimeoMeta;
import com.lorvalor.android.volley.Response;
import com.lorvalor.android.volley.VolleyError;

public class CommonVideoActivity extends AppCompatActivity implements PostTvActivity {

    public static final String VIDEO_HOST_YOUTUBE = "youtube";
    public static final String VIDEO_HOST_VIMEO = "vimeo";
    private static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_SUBTITLES_URL = "EXTRA_SUBTITLES_URL";
    private static final String EXTRA_START_POSITION = "EXTRA_START_POSITION";
    private static final String EXTRA_FORCE_LANDSCAPE = "EXTRA_FORCE_LANDSCAPE";
    /**
     * These are the EXTRA_MODE values. A missing mode reads as 0, matches no switch case, and
     * leaves the screen without a player.
     */
    private static final int MODE_YOUTUBE = 1;
    private static final int MODE_PROVIDED = 2;
    private static final int MODE_VIMEO = 3;

    private View progressView;
    private View errorView;
    private View contentView;
    /**
     * Null unless Vimeo mode sent a request; onDestroy reads it.
     */
    private VimeoRequest vimeoRequest;


    @Override
    public void addView(View view) {

    }

    @Override
    public void removeView(View view) {

    }

    @Override
    public void addFragment(int containerId, Fragment fragment) {
        // replace drops any fragment already in the container. commit is asynchronous, so the
        // fragment attaches later.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, null).commit();
    }

    @Override
    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void shareVideo(String shareUrl, String title) {

    }

    @Override
    public void onTrackingEvent(TrackingType type, Video video, Object data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_common);

        progressView = findViewById(R.id.progress_view);
        errorView = findViewById(R.id.error_view);
        contentView = findViewById(R.id.content);

        int mode = getMode();

        // The URL is checked before the mode, so an empty URL shows the error view whatever the
        // mode.
        if (TextUtils.isEmpty(getVideoUrl())) {
            showError();
            return;
        }

        switch (mode) {
            case MODE_YOUTUBE:
                openYouTube(savedInstanceState);
                break;
            case MODE_PROVIDED:
                openProvided(savedInstanceState);
                break;
            case MODE_VIMEO:
                openVimeo(savedInstanceState);
                break;
        }
    }

    private boolean isForceLandscape() {
        return getIntent().getBooleanExtra(EXTRA_FORCE_LANDSCAPE, false);
    }

    private void openVimeo(Bundle savedInstanceState) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

        // After recreation the fragment manager restores the earlier player into R.id.content, so
        // the config is not requested again.
        if (fragment != null) {
            return;
        }

        showProgress();
        // The Vimeo extra fills two string resources: one builds the config request URL, the other
        // the page URL that fallBack opens.
        String requestUrl = getString(R.string.vimeo_config_url, getVideoUrl());

        final String videoUrl = getString(R.string.vimeo_video_url, getVideoUrl());
        Response.Listener<VimeoMeta> listener = new Response.Listener<VimeoMeta>() {

            @Override
            public void onResponse(VimeoMeta response) {

                String url = new VimeoHandler().getVideoUrl(response);
                // A null URL from VimeoHandler and a failed request, handled below, both end in
                // fallBack with the page URL.
                if (url != null) {
                    showContent();
                    showVimeo(url);
                } else
                    fallBack(videoUrl);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fallBack(videoUrl);
            }

        };

        // The request goes on the app's shared request queue, and the field keeps it so onDestroy
        // can cancel it.
        vimeoRequest = new VimeoRequest(requestUrl, listener, errorListener);
        ((IMainApp) getApplication()).getMainAppController().getRequestQueue().add(vimeoRequest);

    }

    /**
     * A Vimeo config request still in flight is cancelled, so its answer reaches no destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (vimeoRequest != null) {
            vimeoRequest.cancel();
        }
        super.onDestroy();
    }

    private void showVimeo(String url) {
        WpVideoFragment fragment = WpVideoFragment.newInstance(url, getVideoTitle(), getSubtitleUrl(), getStartPosition());
        // commitNow runs the transaction at once, so the player fragment is attached before this
        // method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
    }

    private void openProvided(Bundle savedInstanceState) {


        // This runs only on first creation. After recreation the restored fragment is kept, so a
        // second player is not added.
        if (savedInstanceState == null) {
            final WpVideoFragment fragment = WpVideoFragment.newInstance(getVideoUrl(), getVideoTitle(), getSubtitleUrl(), getStartPosition());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
        }
    }

    private String getSubtitleUrl() {
        return getIntent().getStringExtra(EXTRA_SUBTITLES_URL);
    }

    private String getVideoTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    private int getStartPosition() {
        // The start position defaults to 0 when the extra is missing; startVideoAt in
        // IntentBuilder writes it in milliseconds.
        return getIntent().getIntExtra(EXTRA_START_POSITION, 0);
    }

    private void openYouTube(Bundle savedInstanceState) {
        final String videoUrl = getVideoUrl();
        final String videoId = YouTubeController.getVideoId(videoUrl);

        // When getVideoId returns null for the URL, the video falls back to the web page.
        if (videoId != null) {

            YouTubePlayerFragment fragment;
            if (savedInstanceState == null) {
                fragment = YouTubePlayerFragment.newInstance();
                // The framework fragment manager is used here, not the support one that the Vimeo
                // and provided modes use.
                getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            } else {
                // After recreation the restored player fragment is looked up and initialized again
                // with a new controller.
                fragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.content);
            }

            fragment.initialize(YOUTUBE_DEVELOPER_KEY, new YouTubeController(CommonVideoActivity.this, videoId) {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                    YouTubeInitializationResult result) {
                    fallBack(videoUrl);
                }
            });

        } else {
            fallBack(videoUrl);
        }
    }

    /**
     * After opening the web page and tracking the link, finish() closes this activity so it is not
     * left behind without a player.
     */
    public void fallBack(String videoUrl) {
        MainAppController controller = ((IMainApp) getApplication()).getMainAppController();
        controller.getNavigation().openWeb(this, videoUrl);
        controller.getMainTracker().trackExternalLink(videoUrl);
        finish();
    }

    private int getMode() {
        return getIntent().getIntExtra(EXTRA_MODE, 0);
    }

    private String getVideoUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }


    /**
     * Each show method makes one of the three views visible and sets the other two to GONE.
     */
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    private void showContent() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * openYouTube, openGeneralVideo or openVimeo must be called first, because they create the
     * intent that the other setters add to. Until one is called, build returns null. A second open
     * call starts a new intent and drops the extras already added.
     */
    public static class IntentBuilder {

        private Intent intent;

        public IntentBuilder openYouTube(Context context, String youTubeUrl) {
            intent = makeIntent(context, MODE_YOUTUBE, youTubeUrl);
            return this;
        }

        public IntentBuilder openGeneralVideo(Context context, String videoUrl) {
            intent = makeIntent(context, MODE_PROVIDED, videoUrl);
            return this;
        }

        public IntentBuilder openVimeo(Context context, String url) {
            intent = makeIntent(context, MODE_VIMEO, url);
            return this;
        }

        public IntentBuilder startVideoAt(int startMillis) {
            intent.putExtra(EXTRA_START_POSITION, startMillis);
            return this;
        }

        public IntentBuilder withTitle(String title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public IntentBuilder withSubTitles(String subtitleUrl) {
            intent.putExtra(EXTRA_SUBTITLES_URL, subtitleUrl);
            return this;
        }

        public IntentBuilder forceLandScape(boolean isLandScape) {
            intent.putExtra(EXTRA_FORCE_LANDSCAPE, isLandScape);
            return this;
        }

        public Intent build() {
            return intent;
        }

        private static Intent makeIntent(Context context, int mode, String url) {
            Intent intent = new Intent(context, CommonVideoActivity.class);
            intent.putExtra(EXTRA_MODE, mode);
            intent.putExtra(EXTRA_URL, url);
            return intent;
        }

    }
}
