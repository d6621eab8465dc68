/*
 * Hosts the main section tabs on top of the shared base activity and adds measurement calls, the
 * consent and what's-new prompts, and the topic-follow flow. On create it sets up the measurement
 * library before the base setup, shows the consent screen when settings enable it, and acts on
 * launch extras; onNewIntent runs the same extra handling for intents sent to a running instance.
 * Topic edits come back through onActivityResult, after which the stored selection is posted and
 * each follow or unfollow is tracked against the topics saved at the start. Tab taps are forwarded
 * to the sections pager and counted toward a one-time alerts dialog, and article opens first
 * record the active tab as the click location.
 */
package com.dorbeza.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.comscore.Analytics;
import com.meldelio.tracking.MeldelioMeasurement;
import com.google.android.material.tabs.TabLayout;
import com.dorbeza.R;
import com.dorbeza.config.AppConfig;
import com.dorbeza.config.SettingsConfig;
import com.dorbeza.settings.OneTrustHelper;
import com.dorbeza.settings.PrefUtils;
import com.dorbeza.whatsnew.WhatsNewHelper;
import com.main.paywall.ui.LoginActivity;
import com.selrator.BaseMainActivity;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.selrator.config.Section;
import com.selrator.config.YourNewsTopicsConfig;
import com.selrator.notifications.AlertSettingsFragment;
import com.selrator.notifications.AlertsManager;
import com.selrator.yournews.NoTopicsFragment;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.SectionsFragment;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.tracking.SectionsScrollOnTrackEventListener;
import com.evrerel.flagship.json.NativeContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MainActivity extends BaseMainActivity implements NoTopicsFragment.OnFragmentInteractionListener {
    private static final String TAG = MainActivity.class.getCanonicalName();
    public static final int INTENT_REQ_CODE = 1;
    public static final String IS_TOPIC_PREF_CHANGED = "topic_pref_change";
    public static final String FROM_NO_TOPICS_SCREEN = "from_no_topics_screen";

    /**
     * Counts tab selections made while alerts are off and the alerts dialog has not yet been
     * shown. It is an instance field, so a new activity instance starts again from zero.
     */
    private int countBeforeAlertDialog;
    /**
     * The dialog opens only when the count equals this value, so only on the third counted tap.
     */
    private static final int ACTIONS_BEFORE_ALERT_DIALOG = 3;

    /**
     * Stays null unless the settings enable the consent flow in showOneTrustIfEnabled.
     */
    private OneTrustHelper mOneTrustHelper;

    /**
     * A new helper is made on every onResume, and onPause dismisses the one from the latest
     * resume.
     */
    private WhatsNewHelper whatsNewHelper;

    public static final String EXTRA_LAUNCH_LOGIN = "launch_login";
    public static final String EXTRA_POST_TOPIC = "post_topic";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the library is set up before any base-class setup.
        com.meldelio.Meldelio.bootstrap(this, "tronc", getString(R.string.meldelio_App_ID), true);

        super.onCreate(savedInstanceState);

        showOneTrustIfEnabled();
        // onNewIntent routes later intents through the same method, so launch extras are handled
        // whether they arrive at creation or on redelivery.
        checkYourNewsFlow(getIntent());
        getTopics();
    }

    /**
     * Reads three separate boolean extras, and each one defaults to false when it is absent. An
     * intent without an extras bundle does nothing. One intent can trigger more than one action:
     * with both launch_login and post_topic set, the login screen starts and the topics are also
     * posted.
     */
    private void checkYourNewsFlow(Intent intent) {

        if (intent.getExtras() != null) {
            boolean login = intent.getBooleanExtra(EXTRA_LAUNCH_LOGIN, false);
            if (login) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            boolean postTopics = intent.getBooleanExtra(EXTRA_POST_TOPIC, false);
            if (postTopics) {
                // Passing true makes the tracking use the onboarding source and a delayed follow
                // event for every selected topic.
                postSelectedTopics(true);
            }
            if (intent.getBooleanExtra(FROM_NO_TOPICS_SCREEN, false)) {
                // onCustomizeTopics puts this extra on the onboarding intent, so the flow can land
                // back on the Your News tab.
                showFragment(YOUR_NEWS);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate does not run again for an intent sent to an existing instance, so without this
        // call its extras would be ignored.
        checkYourNewsFlow(intent);
    }

    private void postSelectedTopics(boolean fromOnboarding) {
        this.postTopic(PrefUtils.getPrefSelectedTopics(this));
        manageFollowTracking(fromOnboarding);
    }

    /**
     * Turns the stored topic ids into names through the topics config before tracking them. From
     * onboarding, every selected topic is reported as followed. Otherwise the code compares the
     * current selection with the initial one. For example, initial [A, B] and selected [B, C]
     * track C as followed and A as unfollowed.
     */
    private void manageFollowTracking(boolean fromOnboarding) {
        YourNewsTopicsConfig yourNewsTopicsConfig = ((IMainApp) getApplicationContext()).getConfigManager().getYourNewsTopicsConfig();
        String source = fromOnboarding ? "onboarding" : "your-news-topics";
        final List<String> selectedTopics = PrefUtils.getPrefSelectedTopicsName(PrefUtils.getPrefSelectedTopics(this), yourNewsTopicsConfig);
        List<String> initSelectedTopics = PrefUtils.getPrefSelectedTopicsName(PrefUtils.getInitSelectedTopics(this), yourNewsTopicsConfig);

        if (fromOnboarding) {
            final String finalSource = source;
            // The no-argument Handler binds to the calling thread's looper, so the follow events
            // fire 500 ms later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (String topic : selectedTopics) {
                        trackTopicFollow(topic, true, finalSource);
                    }
                }
            }, 500);

        } else {
            // Works on a copy so that selectedTopics stays whole for the unfollow step below.
            List<String> followed = new ArrayList<>(selectedTopics);
            followed.removeAll(initSelectedTopics);
            for (String topic : followed) {
                trackTopicFollow(topic, true, source);
            }

            // Changes the initial-topics list in place, which is safe because nothing else uses it
            // after this point.
            initSelectedTopics.removeAll(selectedTopics);
            for (String topic : initSelectedTopics) {
                trackTopicFollow(topic, false, source);
            }
        }
    }

    /**
     * The cast chain expects the application context and its config objects to be these concrete
     * types, or a ClassCastException is thrown. A missing settings section counts as consent
     * disabled.
     */
    private void showOneTrustIfEnabled() {
        SettingsConfig settingsConfig = ((AppConfig) ((DefaultConfigManager) ((IMainApp) this.getApplicationContext()).getConfigManager()).getAppConfig()).getSettings();
        boolean oneTrustEnabled = (settingsConfig != null) ? settingsConfig.getOneTrustEnabled() : false;
        if (oneTrustEnabled) {
            mOneTrustHelper = new OneTrustHelper();
            mOneTrustHelper.setupOnTrust(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.notifyEnterForeground();
        whatsNewHelper = new WhatsNewHelper(this);
        whatsNewHelper.checkShowPopup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
        // The section-front listener returns early until this flag is set, so the first
        // section-front events are tracked only after a pause.
        isSectionShown=true;
        whatsNewHelper.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void openArticle(String url, LinkType linkType, String headline, LinkType headlineLinkType, PageBuilderAPIResponse metadata, String sortOrder, String sectionSortOrder, String postId, boolean absos) {
        // -1 is used as the location when there is no nav panel. Otherwise it is the active tab
        // id, recorded before the base class opens the article.
        int secId = -1;
        if (navPanel != null)
            secId = navPanel.getActiveTabId();
        MeldelioMeasurement.getInstance().setContentClickLocation(absos, secId);
        super.openArticle(url, linkType, headline, headlineLinkType, metadata, sortOrder, sectionSortOrder, postId, absos);
    }

    @Override
    public void openArticles(String sortOrder, ArrayList<String> urls, int startArticleIndex) {
        int secId = -1;
        if (navPanel != null)
            secId = navPanel.getActiveTabId();
        // Opening a list of articles always records false for the first location argument.
        MeldelioMeasurement.getInstance().setContentClickLocation(false, secId);
        super.openArticles(sortOrder, urls, startArticleIndex);
    }
    boolean isSectionShown;
    /**
     * The ad unit is the configured ad unit id followed by the section front. For example, id "U/"
     * and front "news" give "U/news". When the ads config or its id is missing, the unit starts as
     * "", so the same front gives "news". The event is sent one second later and always has
     * "back-to-front" as its second argument.
     */
    private SectionsScrollOnTrackEventListener sectionsScrollOnTrackEventListener = new SectionsScrollOnTrackEventListener() {

        @Override
        public void trackSectionEvent(String sectionTitle, String sectionPath, String sectionFront) {
            if (!isSectionShown) {
                return;
            }
            AdsConfig adsConfig = ((AppConfig) ((DefaultConfigManager) ((IMainApp) getApplicationContext()).getConfigManager()).getAppConfig()).getAds();
            String adUnit = "";
            if (adsConfig != null && adsConfig.getAdUnitId() != null) {
                adUnit = adsConfig.getAdUnitId();
            }
            if (adUnit != null && !TextUtils.isEmpty(sectionFront)) {
                adUnit = adUnit + sectionFront;
            }

            final String fAdUnitId = adUnit;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MeldelioMeasurement.getInstance()
                            .trackSectionFrontView(sectionTitle, "back-to-front", fAdUnitId, sectionPath);
                }
            }, 1 * 1000);
        }
    };

    @Override
    public void openSection(String displayName, String relativePath) {
        super.openSection(displayName, relativePath);
        // Tracking runs after the base class has opened the section, with an empty last argument.
        controller.getMainTracker().trackSectionShown(this, relativePath, displayName, "");
    }

    @Override
    protected void openNativeCustomSection(Section section) {
        // A section matches only when its path equals the custom-section scheme resource plus this
        // fixed suffix. Every other native custom section is ignored here.
        String caliCuisinePath = getString(R.string.native_custom_sections_scheme) + "Jonathan-gold";
        if(section.getSectionPath().equals(caliCuisinePath)){
            openJG();
        }
    }

    @Override
    protected void updateSubsections(Collection<String> urls) {
        super.updateSubsections(urls);
    }

    @Override
    protected void setInitialTab() {
        super.setInitialTab();
    }

    /**
     * The title is upper-cased before it is passed on. RestaurantsActivity uses the same string
     * resource if the extra is empty.
     */
    private void openJG() {
        Intent intent = new Intent(this, RestaurantsActivity.class);
        intent.putExtra("title_param", getString(R.string.mc_title_jg_feature).toUpperCase());
        startActivity(intent);
    }

    /**
     * Opens the restaurants screen when the finger lifts. Returning true consumes every touch
     * event, including down and move.
     */
    private class JGListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                openJG();
            }
            return true;
        }
    };

    /**
     * Returns a new list with the feature title in front for a non-empty collection. A null or
     * empty input is returned unchanged.
     */
    private Collection<String> injectSection(Collection<String> secs) {
        if (secs != null && !secs.isEmpty()) {
            List<String> list = new ArrayList<>(secs);
            list.add(0, getString(R.string.mc_title_jg_feature));
            return list;
        }
        return secs;
    }

    /**
     * Only a SectionsFragment in the content container gets the tap forwarded, but every tab
     * selection still goes to the alerts-dialog counter.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());
        if (fragment instanceof SectionsFragment) {
            SectionsFragment sectionsFragment = (SectionsFragment) fragment;
            int position = findSectionInPager(tab, sectionsFragment);
            if (position >= 0) {
                sectionsFragment.onPageTapped(position);
            }
        }
        scheduleAlertsDialog();
    }

    private int findSectionInPager(TabLayout.Tab tab, SectionsFragment fragment) {
        // BlockingObservable.first blocks the calling thread until the sections observable emits.
        // It throws if the observable completes without emitting.
        Collection<String> secs = (Collection<String>) fragment.getSections().toBlocking().first();
        if (secs != null) {
            List<String> list = new ArrayList<>(secs);
            // Matches on the tab text. indexOf gives -1 when no section matches, and onTabSelected
            // skips that case.
            return list.indexOf(tab.getText());
        }
        return -1;
    }

    @Override
    public SectionsScrollOnTrackEventListener getSectionsScrollOnTrackEventListener() {
        return sectionsScrollOnTrackEventListener;
    }

    private void scheduleAlertsDialog() {
        boolean alertsOFF = !AlertsManager.getInstance().isAlertsEnabled();
        // Once the shown flag is saved, or alerts are on, taps are no longer counted.
        if (!PrefUtils.isAlertsDialogShown(this) && alertsOFF) {
            countBeforeAlertDialog++;
            if (countBeforeAlertDialog == ACTIONS_BEFORE_ALERT_DIALOG) {
                showAlertsDialog();
            }
        }
    }

    private void showAlertsDialog() {
        AlertSettingsFragment newFragment = new AlertSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("param_screenType", AlertSettingsFragment.SCREEN_ONE_TIME);
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "alerts-app-dialog");
        // Saving the shown flag in preferences keeps scheduleAlertsDialog from counting again in
        // later sessions.
        PrefUtils.setAlertsDialogShown(this, true);
    }

    /**
     * From the no-topics screen this opens onboarding with FROM_NO_TOPICS_SCREEN set. Otherwise it
     * opens the topics editor for a result with this activity's original extras copied onto it,
     * and onActivityResult handles the reply.
     */
    @Override
    public void onCustomizeTopics(boolean fromNoTopics) {

        if (fromNoTopics) {
            Intent i = new Intent(this, YourNewsOnBoardingActivity.class);
            i.putExtra(FROM_NO_TOPICS_SCREEN, true);
            startActivity(i);
        } else {
            Intent intent = new Intent(this, YourNewsTopicsActivity.class);

            //pass on the extras this activity was started with
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());

            startActivityForResult(intent, INTENT_REQ_CODE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_REQ_CODE) {
            // Topics are posted only when the editor returns the changed flag. The result code is
            // not checked, and super still runs for every request.
            if (data != null && data.getBooleanExtra(IS_TOPIC_PREF_CHANGED, false)) {
                postSelectedTopics(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void trackSaveAction(ArticleModel article, String caller) {
        // Casts the article source to NativeContent, so any other source type throws here.
        NativeContent nativeContent = (NativeContent) article.getSource();

        if (nativeContent.getOmniture() != null) {

            String dir = nativeContent.getOmniture().getDirectory();
            String directory = "";
            if (dir != null) {
                directory = nativeContent.getOmniture().getDirectory();
            }
            List<String> keywords = nativeContent.getOmniture().getKeywords();
            long words = nativeContent.getOmniture().getNumberOfChars();

            String formatKeywords = "";

            // Adds ", " after each keyword, so [a, b] becomes "a, b, ". A null list leaves the
            // string empty.
            if (keywords != null) {
                for (String s : keywords) {
                    formatKeywords += s + ", ";
                }
            }
            String contentOwner = getString(R.string.meldelio_content_owner);

            MeldelioMeasurement.getInstance()
                    .trackFavorite(article.getTitle(), nativeContent.getOmniture()
                                    .getContentAuthor(), nativeContent.getContentUrl(),
                            nativeContent.getSourceid(), nativeContent.getOmniture().getPageNumber(),
                            nativeContent.getPublished().toString(),""
                            ,nativeContent.getOmniture().getContentAuthor(),
                            nativeContent.getId(), getArticleAdUnitId(article, caller),
                            nativeContent.getAccessLevel(), nativeContent.getSlugId(),
                            nativeContent.getOmniture().getContentType(),
                            nativeContent.getOmniture().getContentSource(), words,
                            directory, formatKeywords, nativeContent.getOmniture()
                                    .getContentType(), contentOwner,
                            nativeContent.getOmniture().getPrintid(),
                            nativeContent.getSourceid(),
                            nativeContent.getOmniture().getLeadartSourceid(),
                            nativeContent.getOmniture().getLeadartCredit(),
                            nativeContent.getOmniture().getScreenType(), "front");
        }
    }

    /**
     * Returns "" when the ads config, its unit id, the content or its ad key is missing. A
     * non-null caller replaces the ad key as the suffix. For example, unit "U/", a null caller and
     * ad key "k" give "U/k".
     */
    private String getArticleAdUnitId(ArticleModel article, String caller) {
        NativeContent nativeContent = (NativeContent) article.getSource();
        AdsConfig adsConfig = ((AppConfig) ((DefaultConfigManager) ((IMainApp) getApplicationContext()).getConfigManager()).getAppConfig()).getAds();
        if (adsConfig == null || adsConfig.getAdUnitId() == null || nativeContent == null || nativeContent.getAdKey() == null) {
            return "";
        }
        if (caller == null)
            caller = nativeContent.getAdKey();
        return adsConfig.getAdUnitId() + caller;
    }

    /**
     * Follow events coming from the base class are tagged with the "home-front" source.
     */
    @Override
    public void trackTopicFollow(String topic, boolean followed) {
        trackTopicFollow(topic, followed, "home-front");
    }

    private void trackTopicFollow(String topic, boolean followed, String source) {
        MeldelioMeasurement.getInstance().trackTopicFollow(topic, source, followed);
    }

    @Override
    protected boolean hasAlertTopics() {
        return true;
    }
}
