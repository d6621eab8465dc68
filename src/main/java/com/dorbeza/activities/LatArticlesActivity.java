/*
 * Extends the shared article pager to report reader actions to Meldelio and to block pages behind
 * a paywall. Page changes, shares, saves and the first shown article all feed trackEvent, which
 * reads the page's NativeContent Omniture data and picks one tracking call by event name. Each
 * page change posts a message to PaywallTimeoutHandler with a 3000 ms delay. If the reader is
 * still there and the paywall helper reports the limit reached, a blocking screen opens for a
 * result with request code 1000, and a result other than OK closes this activity. onPause drops
 * any pending check, and video player events go to a LatVideoTracker built on first use.
 */
package com.dorbeza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meldelio.tracking.MeldelioMeasurement;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorbeza.R;
import com.dorbeza.config.AppConfig;
import com.main.paywall.PaywallHelper;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.ui.BlockingActivity;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.ads.articles.WlAdInjector;
import com.selrator.articles.ArticlesActivity;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.util.UIUtil;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.flagship.json.Author;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.TrackingInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Article pager that adds Meldelio tracking, gallery launching and a delayed paywall check for
 * each page the reader settles on.
 */
public class LatArticlesActivity extends ArticlesActivity {
    /**
     * Intent extra read in onCreate; true marks an article opened from a notification, which the
     * paywall handler never blocks.
     */
    private static final String NOTIFICATION_KEY = "ArticlesActivity.isNotification";
    /**
     * Message what-code for the delayed paywall check; onPageChanged sends the literal 1, which
     * equals this value.
     */
    private static final int RUN_PAYWALL_SERVICE = 1;
    /**
     * Static, so it holds the value from the most recently created instance and can be read by the
     * static handler class without an activity reference.
     */
    private static boolean mIsFromNotification = false;
    /**
     * Created on the first page change and reused after that; it holds only a weak reference to
     * this activity.
     */
    PaywallTimeoutHandler paywallTimeoutHandler;
    /**
     * True until the first onArticleShown sends its view events; it is saved in the instance state
     * so a recreated activity does not send them again.
     */
    boolean eventTriggerState = true;
    /**
     * False for the first page change, so the opening page is not counted as a swipe; every later
     * page change is.
     */
    boolean isSwiped = false;

    /**
     * Built on the first video tracking event.
     */
    private LatVideoTracker videoTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the flag makes the view events fire once per activity rather than once per
            // recreation.
            eventTriggerState = savedInstanceState.getBoolean("triggerEventValue");
        }

        Bundle arg = getIntent().getExtras();
        // A missing key defaults to false, so the paywall check applies.
        mIsFromNotification = arg.getBoolean(NOTIFICATION_KEY, false);
    }

    @Override
    public AdInjector getAdInjector() {
        // Ad slots get the section ad key from the intent extra PARAM_SECTIONS_AD_KEY, along with
        // the app controller's ad info and whether the device is a phone.
        return new WlAdInjector(getApplicationContext(),
                UIUtil.isPhone(getApplicationContext()),
                ((IMainApp) getApplication()).getMainAppController().getAdInfo(),
                getIntent().getStringExtra(PARAM_SECTIONS_AD_KEY)
        );
    }

    @Override
    public void onArticleLoaded(ArticleModel articleModel, int position) {
        super.onArticleLoaded(articleModel, position);
    }

    @Override
    protected void onPhotoClick(String url, String caption) {
        // Records the image url before the single-photo gallery screen opens with its caption.
        MeldelioMeasurement.getInstance().trackGalleyOpen(url);
        startActivity(LatGalleryActivity.createSinglePhotoIntent(this, url, caption));
    }

    @Override
    public ArticleTracker getArticleTracker() {
        // Only onArticleShown and onArticleStartedScrolling report anything; the other callbacks
        // are left empty.
        return new ArticleTracker() {
            @Override
            public void articleLoaded(String url) {
            }

            @Override
            public void startArticleDownload(String url) {
            }

            @Override
            public void stopArticleDownload(String url) {

            }

            @Override
            public void startArticleRender(String url) {

            }

            @Override
            public void stopArticleRender(String url) {

            }

            @Override
            public void onArticleShown(ArticleModel articleModel) {
                // Only the first article shown in this activity sends the view and content-opening
                // events. Later pages are reported as swipes from onPageChanged.
                if (eventTriggerState) {
                    eventTriggerState = false;
                    trackEvent(articleModel, "articleShown");
                    trackEvent(articleModel, "contentClickLocation");
                }
            }

            @Override
            public void onArticleStartedScrolling(ArticleModel articleModel) {
                if (articleModel == null) {
                    return;
                }

                // The source is cast to NativeContent, so the article must carry that type.
                final NativeContent nativeContent = (NativeContent) articleModel.getSource();
                final TrackingInfo tracking = nativeContent.getOmniture();
                if (tracking == null || nativeContent == null)
                    return;
                // A missing content URL is sent as an empty string rather than null.
                tracking.setContentURL(nativeContent.getContentUrl() != null ? nativeContent.getContentUrl() : "");
                MeldelioMeasurement.getInstance().trackArticleStartedScrolling(tracking);
            }

            @Override
            public void onArticleEndedScrolling(ArticleModel articleModel) {

            }

            @Override
            public void logArticleMetrics(String s) {

            }
        };
    }

    /**
     * Shares are reported from shareArticle, so this hook sends nothing.
     */
    @Override
    protected void trackShare(String contentUrl, String title, String articleUrl, String network, String type, TrackingInfo trackingInfo) {

    }

    @Override
    protected void trackFavorite(String contentUrl, String title, String articleUrl, String network, String type, ArticleModel model, TrackingInfo trackingInfo) {
        // Only the model is used; trackEvent reads every field it sends from the model's
        // NativeContent, so the url, network and type arguments are ignored.
        trackEvent(model, "articleSave");
    }

    @Override
    protected void trackOpenNotification(String sourceId, String notificationTitle, String sectionId, String sectionName, String customSectionName, String url) {
        // The click location is set with the arguments false and 3 before the notification open is
        // reported; both go to the same Meldelio instance.
        MeldelioMeasurement.getInstance().setContentClickLocation(false, 3);
        MeldelioMeasurement.getInstance().trackOpenNotification(sourceId, notificationTitle, sectionId, sectionName, customSectionName, url);
    }

    @Override
    public void shareArticle(ArticleModel model, CharSequence title) {
        super.shareArticle(model, title);
        // Reported after the base class has run its share flow.
        trackEvent(model, "articleShare");
    }

    @Override
    protected void onPageChanged(int prevPosition, ArticleModel articleModel) {
        super.onPageChanged(prevPosition, articleModel);
        // Skipped on the first call only, because isSwiped starts false.
        if (isSwiped) {
            trackEvent(articleModel, "articleSwipe");
        }
        isSwiped = true;
        if (paywallTimeoutHandler == null)
            paywallTimeoutHandler = new PaywallTimeoutHandler(this);

        // Removing any pending check first means only the page the reader settles on is checked,
        // and each page change restarts the 3000 ms wait. Example: page A at t=0 and page B at
        // t=1000 remove A's check, and B's check runs at t=4000.
        paywallTimeoutHandler.removeMessages(1);
        Message message = paywallTimeoutHandler.obtainMessage();
        // A Message carries one object, so the model and the previous position are wrapped
        // together.
        message.obj = new ArticleModelWrapper(articleModel, prevPosition);
        message.what = 1;
        paywallTimeoutHandler.sendMessageDelayed(message, 3000);

        // Tags crash reports with the title of the current article.
        if (articleModel != null && articleModel.getTitle() != null)
            FirebaseCrashlytics.getInstance().setCustomKey("article", articleModel.getTitle());
    }

    /**
     * Payload for the delayed paywall message; position is the previous page position as passed to
     * onPageChanged.
     */
    public class ArticleModelWrapper {
        ArticleModel articleModel;
        int position;

        public ArticleModelWrapper(ArticleModel model, int pos) {
            articleModel = model;
            position = pos;
        }
    }

    @Override
    protected void onGalleryClick(String articleUrl, String imageUrl) {
        // Tracking runs only when the current article has a NativeContent source. The gallery
        // opens in every case, with imageUrl preselected.
        ArticleModel articleModel = getCurrentArticleModel();
        if ((articleModel != null) && (articleModel.getSource() instanceof NativeContent)) {
            trackGalleryClick(((NativeContent) articleModel.getSource()).getOmniture(), articleUrl);
        }
        startActivity(LatGalleryActivity.createGalleryIntent(this, articleUrl, imageUrl));
    }

    @Override
    protected void onGalleryChildClick(String url, String caption, String slug) {
        // With a url, the full gallery opens and the caption argument fills the selected-image
        // slot. Without one, caption and slug fill the url and caption slots of the single-photo
        // intent.
        Intent intent = (url != null)
                ? LatGalleryActivity.createGalleryIntent(this, url, caption)
                : LatGalleryActivity.createSinglePhotoIntent(this, caption, slug);
        startActivity(intent);
    }

    protected void onGalleryClick(String articleUrl) {
        // Opens the gallery with no preselected image.
        startActivity(LatGalleryActivity.createGalleryIntent(this, articleUrl));
    }

    @Override
    protected void trackGalleryClick(TrackingInfo tracking, String imageUrl) {
        // Sends the tracking data with index 0; the image url is not used.
        MeldelioMeasurement.getInstance().trackGalleryImage(tracking, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leave the article when the paywall screen was not passed
        if (requestCode == 1000 && resultCode != RESULT_OK) {
            // 1000 is the request code the paywall handler uses when it launches the blocking
            // screen.
            finish();
        }
    }

    /**
     * Static with a weak reference, so a delayed message does not keep a finished activity
     * reachable. Its no-argument constructor binds it to the looper of the thread that creates it
     * in onPageChanged.
     */
    public static class PaywallTimeoutHandler extends Handler {
        private WeakReference<LatArticlesActivity> baseActivityRef;

        public PaywallTimeoutHandler(LatArticlesActivity activity) {
            baseActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what-code are ignored.
            if (msg.what == RUN_PAYWALL_SERVICE) {
                ArticleModelWrapper wrapper = (ArticleModelWrapper) msg.obj;
                LatArticlesActivity activity = baseActivityRef.get();
                // Requires a NativeContent source, like trackEvent.
                final NativeContent nativeContent = (NativeContent) wrapper.articleModel.getSource();
                final TrackingInfo tracking = nativeContent.getOmniture();
                // Keywords are joined as "a, b, " with a trailing separator; a null list gives an
                // empty string.
                List<String> keywords = tracking.getKeywords();
                StringBuilder keywordItems = new StringBuilder();
                if (keywords != null) {
                    for (String k : keywords) {
                        keywordItems.append(k + ", ");
                    }
                }

                // The paywall helper decides from the content URL and the access level whether
                // this article is past the reader's limit.
                final ArticleMeta meta = new ArticleMeta(((NativeContent) wrapper.articleModel.getSource()).getContentUrl(), wrapper.articleModel.getAccessLevel());
                boolean isAtLimit = (PaywallHelper.getInstance().isAtLimit(meta));
                // Articles opened from a notification are never blocked. The screen type is
                // SubscriberOnly when the access level equals paidOnly, and LimitReached
                // otherwise.
                if ((!mIsFromNotification) && (isAtLimit)) {
                    activity.startActivityForResult(
                            BlockingActivity.getLauncherIntent(activity, "paidOnly".equals(wrapper.articleModel.getAccessLevel()) ? Common.BlockingViewType.SubscriberOnly : Common.BlockingViewType.LimitReached)
                                    .putExtra("paywall_max", "no_access"),
                            1000);

                    // The block is also reported to Meldelio with the article's metadata, the
                    // joined keywords and an author list.
                    NativeContent content = (NativeContent) wrapper.articleModel.getSource();
                    StringBuilder authorSb = new StringBuilder();
                    if (content.getAuthors() != null && content.getAuthors().length > 0) {
                        for (Author author : content.getAuthors()) {
                            // Each author is appended in its toString form, with the same trailing
                            // separator as the keywords.
                            authorSb.append(author + ", ");
                        }
                    }
                    if (content != null)
                        MeldelioMeasurement.getInstance().trackPaywallEvents(wrapper.articleModel.getTitle(), content.getOmniture().getContentAuthor(), content.getContentUrl(),
                                content.getPublished().toString(), "", content.getOmniture().getContentId(),
                                0, content.getSourceid(), "",
                                content.getOmniture().getScreenType(), content.getSlugId(), keywordItems.toString(), "",
                                content.getOmniture().getLeadartSourceid(), content.getOmniture().getLeadartCredit(), content.getOmniture().getPrintid(),
                                content.getOmniture().getNumberOfChars(), authorSb.toString(), content.getOmniture().getContentSource()
                        );
                }
            }

        }

        public void clear() {
            // Drops the activity reference held by the handler.
            if (baseActivityRef != null)
                baseActivityRef.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending check keeps the paywall screen from opening while the activity is
        // paused; the next page change schedules a new check.
        if (paywallTimeoutHandler != null)
            paywallTimeoutHandler.removeMessages(RUN_PAYWALL_SERVICE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the one-shot view flag that onCreate reads back.
        outState.putBoolean("triggerEventValue", eventTriggerState);
    }

    /**
     * Sends one Meldelio event chosen by eventName; unknown names and articles without Omniture
     * data send nothing. Requires a non-null model with a NativeContent source.
     */
    private void trackEvent(ArticleModel articleModel, String eventName) {
        NativeContent nativeContent = (NativeContent) articleModel.getSource();
        if (nativeContent.getOmniture() != null) {
            // A null directory is sent as an empty string.
            String directory = nativeContent.getOmniture().getDirectory() != null ? nativeContent.getOmniture().getDirectory() : "";
            List<String> keywords = nativeContent.getOmniture().getKeywords();
            long contentLength = nativeContent.getOmniture().getNumberOfChars();
            StringBuilder keywordItems = new StringBuilder();
            if (keywords != null) {
                for (String k : keywords) {
                    keywordItems.append(k + ", ");
                }
            }

            // Swipes pass this fixed content-owner string wherever an author goes. Views, saves
            // and content openings also pass the Omniture content author in other slots.
            String author = getString(R.string.meldelio_content_owner);

            if (eventName.equals("articleShare")) {
                // Share sends only the share URL.
                MeldelioMeasurement.getInstance().trackShare(nativeContent.getShareUrl());
            } else if (eventName.equals("articleShown")) {
                // The image count falls back to 0 when the article has no images array.
                MeldelioMeasurement.getInstance().trackArticleView(articleModel.getTitle(), nativeContent.getContentUrl(), nativeContent.getSourceid(),
                        nativeContent.getOmniture().getPageNumber(), nativeContent.getPublished().toString(), "", nativeContent.getOmniture().getContentAuthor(),
                        getAdUnitId(articleModel), nativeContent.getAccessLevel(), nativeContent.getSlugId(),
                        nativeContent.getOmniture().getContentType(), nativeContent.getOmniture().getContentSource(), contentLength,
                        directory, keywordItems.toString(),
                        nativeContent.getOmniture().getContentType(), author, nativeContent.getOmniture().getPrintid(),
                        nativeContent.getSourceid(), nativeContent.getOmniture().getLeadartSourceid(), nativeContent.getOmniture().getLeadartCredit(), nativeContent.getOmniture().getScreenType(), (nativeContent.getImages() != null) ? nativeContent.getImages().length : 0);
            } else if (eventName.equals("articleSwipe")) {
                MeldelioMeasurement.getInstance().trackArticleSwipe(articleModel.getTitle(), nativeContent.getContentUrl(), nativeContent.getSourceid(),
                        nativeContent.getOmniture().getPageNumber(), nativeContent.getPublished().toString(), "", author,
                        nativeContent.getId(), getAdUnitId(articleModel), nativeContent.getAccessLevel(), nativeContent.getSlugId(),
                        nativeContent.getOmniture().getContentType(), nativeContent.getOmniture().getContentSource(), contentLength,
                        directory, keywordItems.toString(),
                        nativeContent.getOmniture().getContentType(), author, nativeContent.getOmniture().getPrintid(),
                        nativeContent.getSourceid(), nativeContent.getOmniture().getLeadartSourceid(), nativeContent.getOmniture().getLeadartCredit(), nativeContent.getOmniture().getScreenType());
            } else if (eventName.equals("articleSave")) {
                MeldelioMeasurement.getInstance().trackFavorite(articleModel.getTitle(), nativeContent.getOmniture().getContentAuthor(), nativeContent.getContentUrl(),
                        nativeContent.getSourceid(), nativeContent.getOmniture().getPageNumber(), nativeContent.getPublished().toString(), "", nativeContent.getOmniture().getContentAuthor(),
                        nativeContent.getId(), getAdUnitId(articleModel), nativeContent.getAccessLevel(), nativeContent.getSlugId(),
                        nativeContent.getOmniture().getContentType(), nativeContent.getOmniture().getContentSource(), contentLength,
                        directory, keywordItems.toString(),
                        nativeContent.getOmniture().getContentType(), author, nativeContent.getOmniture().getPrintid(),
                        nativeContent.getSourceid(), nativeContent.getOmniture().getLeadartSourceid(), nativeContent.getOmniture().getLeadartCredit(), nativeContent.getOmniture().getScreenType(), "article");
            } else if (eventName.equals("contentClickLocation")) {
                MeldelioMeasurement.getInstance().trackContentOpening(articleModel.getTitle(), nativeContent.getOmniture().getContentAuthor(), nativeContent.getContentUrl(),
                        nativeContent.getSourceid(), nativeContent.getOmniture().getPageNumber(), nativeContent.getPublished().toString(), "", nativeContent.getOmniture().getContentAuthor(),
                        nativeContent.getId(), getAdUnitId(articleModel), nativeContent.getAccessLevel(), nativeContent.getSlugId(),
                        nativeContent.getOmniture().getContentType(), nativeContent.getOmniture().getContentSource(), contentLength,
                        directory, keywordItems.toString(),
                        nativeContent.getOmniture().getContentType(), author, nativeContent.getOmniture().getPrintid(),
                        nativeContent.getSourceid(), nativeContent.getOmniture().getLeadartSourceid(), nativeContent.getOmniture().getLeadartCredit(), nativeContent.getOmniture().getScreenType());
            }
        }

    }

    @Override
    public void trackTopicFollow(String topicName, boolean isFollowing) {
        MeldelioMeasurement.getInstance().trackTopicFollow(topicName, "article", isFollowing);
    }

    /**
     * Builds the ad unit id as the configured prefix plus a section name. The section name is the
     * intent's section ad key, or the article's own ad key when that extra is missing. Example:
     * prefix "/x/" with ad key "sports" gives "/x/sports". Returns an empty string when the ads
     * config, its unit id or the article's ad key is null, even if the intent extra is set.
     */
    private String getAdUnitId(ArticleModel articleModel) {
        NativeContent nativeContent = (NativeContent) articleModel.getSource();
        // The application context is cast to IMainApp, and the config manager and config to
        // DefaultConfigManager and AppConfig.
        AppConfig config = ((AppConfig) ((DefaultConfigManager) ((IMainApp) getApplicationContext()).getConfigManager()).getAppConfig());
        AdsConfig adsConfig = config.getAds();
        String adUnitId = "";

        if (adsConfig != null && adsConfig.getAdUnitId() != null && nativeContent != null && nativeContent.getAdKey() != null) {
            String sectionName = getIntent().getStringExtra(PARAM_SECTIONS_AD_KEY);
            if (sectionName == null)
                sectionName = nativeContent.getAdKey();
            adUnitId = adsConfig.getAdUnitId() + sectionName;
        }

        return adUnitId;
    }

    @Override
    public void onTrackingEvent(TrackingType type, Video video, Object data) {
        // Built on the first event and reused for later events.
        if (videoTracker == null) {
            videoTracker = new LatVideoTracker(this);
        }
        // The base class handles every event first; event types not listed below go only there.
        super.onTrackingEvent(type, video, data);
        switch (type) {
            case ON_PLAY_STARTED:
                videoTracker.onPlayStarted(video);
                break;

            case ON_PLAY_COMPLETED:
                videoTracker.onPlayCompleted(video);
                break;

            case VIDEO_PERCENTAGE_WATCHED:
                // For this event, data carries the watched percentage as an Integer.
                videoTracker.videoPercentageWatched(video, (Integer) data);
                break;

            case AD_PLAY_STARTED:
                videoTracker.adPlayStarted(video);
                break;

            case AD_PLAY_COMPLETED:
                videoTracker.adPlayCompleted(video);
                break;

            case ON_MUTE:
                // The mute state comes as a Boolean in data; null data sends nothing.
                if (data != null)
                videoTracker.mute(video, (Boolean) data);
                break;

        }
    }
}
