/*
 * Maps the app's tracking hooks onto MeldelioMeasurement calls, filling each event with ad,
 * section or gallery metadata. getInstance hands out one shared instance, so navValue and
 * directory are shared by all its callers and by every section tracker it returns. Those section
 * trackers only record the page hierarchy into directory when a page downloads; their other hooks
 * do nothing. Gallery load and photo change events build the same directory, character count and
 * keyword string from the article's NativeContent tracking info.
 */
package com.dorbeza.mainapp;

import android.content.Context;
import android.text.TextUtils;

import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.config.AppConfig;
import com.selrator.IMainApp;
import com.selrator.MainTracker;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.features.sections.model.Tracking;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.TrackingInfo;

import java.util.List;

/**
 * Sends app screen and content events to MeldelioMeasurement. Methods left empty send nothing.
 */
public class MainLATTrackerImpl implements MainTracker
{
    /**
     * Sent as the navigation value of every section front view.
     */
    String navValue = "back-to-front";
    /**
     * Holds the hierarchy of the last downloaded section page, written by the section trackers.
     */
    String directory = "";
    @Override
    public void trackSectionShown(Context context, String sectionName, String deeplinkSource, String subsectionId)
    {
        // The cast chain needs the application context to implement IMainApp, with a
        // DefaultConfigManager whose app config is an AppConfig; otherwise a ClassCastException is
        // thrown.
        AdsConfig adsConfig = ((AppConfig)(((DefaultConfigManager)((IMainApp)context.getApplicationContext()).getConfigManager()).getAppConfig())).getAds();
        String adUnitId = "";
        if (adsConfig != null && adsConfig.getAdUnitId() != null) {
            adUnitId = adsConfig.getAdUnitId();
        }
        // A non-empty subsection id is appended with no separator: ad unit "x" and subsection "y"
        // give "xy"; with no ads config the result is just "y".
        if (adUnitId!= null && !TextUtils.isEmpty(subsectionId)){
            adUnitId = adUnitId + subsectionId;
        }
        if(TextUtils.isEmpty(deeplinkSource))
            deeplinkSource = "";

        // Any deeplink source containing "Top News" is reported as "/homepage"; a null or empty
        // source is reported as an empty string.
        String sectionDisplayName = deeplinkSource.contains("Top News")? "/homepage": deeplinkSource;
        MeldelioMeasurement.getInstance().trackSectionFrontView(sectionName, navValue, adUnitId, sectionDisplayName);
    }

    @Override
    public void trackExternalLink(String externalLink)
    {
        MeldelioMeasurement.getInstance().trackExternalLink(externalLink, "external-link");
    }

    @Override
    public void galleryLoad(ArticleModel article)
    {

        // Nothing is sent for a null article or a source without tracking info; casting the source
        // throws if it is not a NativeContent.
        if(article!=null){
            NativeContent nativeContent = ((NativeContent)article.getSource());
            if(nativeContent!=null && nativeContent.getOmniture()!=null) {
                TrackingInfo info = nativeContent.getOmniture();
                String directory = info.getDirectory() != null ? info.getDirectory() : "";
                List<String> keywords = info.getKeywords();
                long numberOfChars = info.getNumberOfChars();
                // Each keyword is followed by ", ", so ["a", "b"] becomes "a, b, " and a null list
                // gives an empty string.
                StringBuilder keywordsbuilder = new StringBuilder();
                if (keywords != null) {
                    for (String keyword : keywords) {
                        keywordsbuilder.append(keyword + ", ");
                    }
                }
                // The total image count is sent with position 0.
                MeldelioMeasurement.getInstance().trackGalleryLoaded(article.getTitle(), article.getId(), "", article.getImages().size(), 0, directory, numberOfChars, keywordsbuilder.toString(), nativeContent.getOmniture().getContentSource(), nativeContent.getOmniture().getContentType(), "", nativeContent.getOmniture().getPrintid(), nativeContent.getSourceid());
            }
        }
    }

    @Override
    public void photoChange(int index, ArticleModel article)
    {
        // article must be non-null here. The index must be below the image count: with 5 images,
        // index 4 reports the last photo and index 5 sends nothing.
        NativeContent nativeContent = ((NativeContent)article.getSource());
        if(nativeContent!=null && nativeContent.getOmniture()!=null && index < article.getImages().size()) {
            TrackingInfo info = nativeContent.getOmniture();
            String directory = info.getDirectory() != null ? info.getDirectory() : "";
            List<String> keywords = info.getKeywords();
            long numberOfChars = info.getNumberOfChars();
            StringBuilder keywordsbuilder = new StringBuilder();
            if (keywords != null) {
                for (String keyword : keywords) {
                    keywordsbuilder.append(keyword + ", ");
                }
            }
            // The photo's own title, surface URL and blurb are reported alongside the
            // article-level tracking fields.
            AttachedImageItem imageItem = article.getImages().get(index);
            MeldelioMeasurement.getInstance().trackGalleryChange(imageItem.getTitle(), article.getId(), imageItem.getSurfaceUrl(), article.getImages().size(), index, "", "", imageItem.getBlurb(), directory, numberOfChars, keywordsbuilder.toString(), nativeContent.getOmniture().getContentSource(), nativeContent.getOmniture().getContentType(), nativeContent.getOmniture().getPrintid(), "", "");

        }
    }

    /**
     * Sends the query as a search event; trackSearchResume below reports a search-results view for
     * the same query instead.
     */
    public void trackSearch(String query){
        MeldelioMeasurement.getInstance().trackSearch(query);
    }

    public void trackSearchResume(String query){
        MeldelioMeasurement.getInstance().trackSearchResultsView(query);
    }

    @Override
    public SectionsTracker getSectionTracker()
    {
        // A new tracker is created on each call, but every one writes to this instance's directory
        // field.
        return new SectionsTracker()
        {
            @Override
            public void trackPageSelected(Context context, int currentItemPosition, String sectionName, Tracking tracking)
            {

            }

            @Override
            public void trackSectionSwipe(Context context, String sectionName, Tracking tracking)
            {
            }

            @Override
            public void trackSectionStartedScrolling()
            {

            }


            @Override
            public void onSectionLoadStart(Context context, String sectionId)
            {

            }

            @Override
            public void onSectionLoadError(Context context, String sectionId, Throwable th)
            {
            }

            @Override
            public void onSectionLoadSuccess(Context context, String sectionId)
            {
            }

            @Override
            public void trackPageDownloaded(Context context, String sectionId, Tracking tracking)
            {
                // A null tracking object leaves the previous hierarchy in place.
                if(tracking!=null)
                directory = tracking.getHierarchy();
            }

            @Override
            public void trackSectionLoadComplete(String sectionId)
            {

            }

            @Override
            public void onPagerShown(Context context)
            {

            }

            @Override
            public void trackLiveImageToggle(String toggleState)
            {
            }
        };
    }

    @Override
    public void trackWebSection(String sectionTitle, String sectionUrl) {
    }

    @Override
    public void trackMenuPageView() {
        // The menu, saved and alert settings views all pass "change-tab"; the search results view
        // passes an empty query.
        MeldelioMeasurement.getInstance().trackMenuPageView("change-tab");
    }

    @Override
    public void trackSavedPageView() {
        MeldelioMeasurement.getInstance().trackSavedPageView("change-tab");
    }

    @Override
    public void trackSearchResultsView() {
        MeldelioMeasurement.getInstance().trackSearchResultsView("");
    }

    @Override
    public void trackAlertSettingsPageView() {
        MeldelioMeasurement.getInstance().trackAlertSettingsPageView("change-tab");
    }

    @Override
    public void trackAlertsPageView() {
        MeldelioMeasurement.getInstance().trackAlertsPageView();
    }

    private static MainLATTrackerImpl instance = null;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized MainLATTrackerImpl getInstance()
    {
        if (instance == null)
        {
            instance = new MainLATTrackerImpl();
        }
        return instance;
    }
}
