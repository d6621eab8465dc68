/*
 * Records screen views and user actions as log lines. Each public track method picks a subset of
 * its arguments and passes them to track. track formats the event name and values, appends the
 * reader's state when a TrackingDataProvider is set, adds the last content click location when it
 * is nonzero, and writes the line at debug or info level. initialize replaces the shared instance,
 * and getInstance creates one lazily without a provider. setContentClickLocation changes state
 * that every later event carries.
 */
package com.meldelio.tracking;

import android.content.Context;
import android.util.Log;

import com.evrerel.flagship.analytics.TrackingDataProvider;
import com.evrerel.flagship.json.TrackingInfo;

import java.util.Arrays;

/**
 * The project's measurement of screens and actions. No analytics server can be had, so each event goes to the log
 * with its values and the reader's state from the TrackingDataProvider.
 */
public class MeldelioMeasurement {

    private static final String TAG = "MeldelioMeasurement";
    /**
     * The shared instance. Calling initialize replaces it, so events from then on use the new
     * debug flag and provider.
     */
    private static MeldelioMeasurement instance;

    /**
     * Chooses the log level: Log.d when true, Log.i otherwise.
     */
    private final boolean debug;
    /**
     * May be null, and then no reader state is appended to any line.
     */
    private final TrackingDataProvider dataProvider;
    private boolean clickLocationAbsolute;
    /**
     * Set together by setContentClickLocation and kept for all later events. A value of zero means
     * no location.
     */
    private int clickLocation;

    private MeldelioMeasurement(boolean debug, TrackingDataProvider dataProvider) {
        this.debug = debug;
        this.dataProvider = dataProvider;
    }

    public static void initialize(Context context, boolean debug, int logLevel, TrackingDataProvider dataProvider) {
        // Overwrites any earlier instance, including the provider-less one that getInstance may
        // have created before this call.
        instance = new MeldelioMeasurement(debug, dataProvider);
    }

    /**
     * Before initialize, events go to a measurement without reader state.
     */
    public static synchronized MeldelioMeasurement getInstance() {
        // Creates a non-debug instance with no provider, so events tracked before initialize are
        // still logged, at info level and without reader state.
        if (instance == null) {
            instance = new MeldelioMeasurement(false, null);
        }
        return instance;
    }

    private void track(String event, Object... values) {
        // Arrays.toString prints the values as a bracketed, comma-separated list, with null shown
        // as "null". For example, trackShare("u") starts the line as "share [u]", and an event
        // with no values gives "settingPage []".
        StringBuilder line = new StringBuilder(event).append(' ').append(Arrays.toString(values));
        if (dataProvider != null) {
            // The provider is queried on every event, so all four getters run each time anything
            // is tracked and reflect the state at that moment.
            line.append(" loggedIn=").append(dataProvider.isWpUserLoggedIn())
                    .append(" premium=").append(dataProvider.isPremiumUser())
                    .append(" articleCount=").append(dataProvider.getCurrentArticleCount())
                    .append(" nightMode=").append(dataProvider.isNightMode());
        }
        // Zero is treated as unset, so a real location of 0 is never appended. For example, after
        // setContentClickLocation(true, 3) each line ends with " clickLocation=3 absolute", and
        // with false it ends at "=3".
        if (clickLocation != 0) {
            line.append(" clickLocation=").append(clickLocation).append(clickLocationAbsolute ? " absolute" : "");
        }
        // The debug flag picks only the log level, and the line's contents are the same either
        // way.
        if (debug) {
            Log.d(TAG, line.toString());
        } else {
            Log.i(TAG, line.toString());
        }
    }

    /**
     * Not reset after an event, so the location is appended to every event that follows until this
     * is called again. Passing 0 stops it.
     */
    public void setContentClickLocation(boolean absolute, int location) {
        clickLocationAbsolute = absolute;
        clickLocation = location;
    }

    public void trackAdInfo(String adUnit) {
        track("adInfo", adUnit);
    }

    public void trackSectionFrontView(String title, String navValue, String adUnit, String path) {
        track("sectionFrontView", title, navValue, adUnit, path);
    }

    public void trackFavorite(String title, String author, String contentUrl, String sourceId, String pageNumber,
                              String published, String empty, String contentAuthor, String id, String adUnitId,
                              String accessLevel, String slugId, String contentType, String contentSource, long length,
                              String directory, String keywords, String contentKind, String contentOwner,
                              String printId, String sourceId2, String leadartSourceId, String leadartCredit,
                              String screenType, String caller) {
        // Logs, in this order, title, URL, id, slug, ad unit, access level, content type, length,
        // keywords and caller, under the event name "favorite".
        track("favorite", title, contentUrl, id, slugId, adUnitId, accessLevel, contentType, length, keywords, caller);
    }

    public void trackArticleView(String title, String contentUrl, String sourceId, String pageNumber, String published,
                                 String empty, String contentAuthor, String adUnitId, String accessLevel,
                                 String slugId, String contentType, String contentSource, long length,
                                 String directory, String keywords, String contentKind, String author,
                                 String printId, String sourceId2, String leadartSourceId, String leadartCredit,
                                 String screenType, int imageCount) {
        // Logs the same kind of fields as the other article events, but without an id and with
        // imageCount last.
        track("articleView", title, contentUrl, slugId, adUnitId, accessLevel, contentType, length, keywords, imageCount);
    }

    public void trackArticleSwipe(String title, String contentUrl, String sourceId, String pageNumber,
                                  String published, String empty, String author, String id, String adUnitId,
                                  String accessLevel, String slugId, String contentType, String contentSource,
                                  long length, String directory, String keywords, String contentKind,
                                  String contentOwner, String printId, String sourceId2, String leadartSourceId,
                                  String leadartCredit, String screenType) {
        // Logs the same nine fields, in the same order, as trackContentOpening, under the event
        // name "articleSwipe".
        track("articleSwipe", title, contentUrl, id, slugId, adUnitId, accessLevel, contentType, length, keywords);
    }

    public void trackContentOpening(String title, String author, String contentUrl, String sourceId,
                                    String pageNumber, String published, String empty, String contentAuthor, String id,
                                    String adUnitId, String accessLevel, String slugId, String contentType,
                                    String contentSource, long length, String directory, String keywords,
                                    String contentKind, String contentOwner, String printId, String sourceId2,
                                    String leadartSourceId, String leadartCredit, String screenType) {
        // Logs title, URL, id, slug, ad unit, access level, content type, length and keywords.
        track("contentOpening", title, contentUrl, id, slugId, adUnitId, accessLevel, contentType, length, keywords);
    }

    public void trackPaywallEvents(String title, String author, String contentUrl, String published, String empty,
                                   String contentId, int count, String sourceId, String empty2, String screenType,
                                   String slugId, String keywords, String empty3, String leadartSourceId,
                                   String leadartCredit, String printId, long numberOfChars, String authors,
                                   String contentSource) {
        // Writes under the event name "paywall" and ends with numberOfChars, the one numeric value
        // logged here.
        track("paywall", title, contentUrl, contentId, slugId, screenType, keywords, numberOfChars);
    }

    public void trackShare(String shareUrl) {
        track("share", shareUrl);
    }

    public void trackArticleStartedScrolling(TrackingInfo trackingInfo) {
        // trackingInfo must not be null, since its content id and page name are read directly.
        track("articleStartedScrolling", trackingInfo.getContentId(), trackingInfo.getPageName());
    }

    public void trackGalleryImage(TrackingInfo trackingInfo, int index) {
        // The image index comes after the content id and page name.
        track("galleryImage", trackingInfo.getContentId(), trackingInfo.getPageName(), index);
    }

    public void trackGalleyOpen(String url) {
        // Logs under "galleryOpen", so log searches must use that name rather than the method
        // name.
        track("galleryOpen", url);
    }

    public void trackOpenNotification(String sourceId, String title, String sectionId, String sectionName,
                                      String customSectionName, String url) {
        // All six notification values are logged in the order they are passed.
        track("openNotification", sourceId, title, sectionId, sectionName, customSectionName, url);
    }

    public void trackTopicFollow(String topic, String source, boolean followed) {
        // The follow flag comes last and prints as true or false.
        track("topicFollow", topic, source, followed);
    }

    public void trackVideoStart(Context context, String title, String videoSource, String empty, String name,
                                String sourceId, String type, String empty2, String slug, String classification,
                                String owner, String empty3, long length, String empty4, String empty5, String empty6,
                                String empty7, String empty8) {
        // Start and complete log the same seven values, so only the event name tells them apart.
        track("videoStart", title, videoSource, sourceId, type, slug, classification, owner);
    }

    public void trackVideoComplete(Context context, String title, String videoSource, String empty, String name,
                                   String sourceId, String type, String empty2, String slug, String classification,
                                   String owner, String empty3, long length, String empty4, String empty5,
                                   String empty6, String empty7, String empty8) {
        // Same fields as trackVideoStart, under "videoComplete".
        track("videoComplete", title, videoSource, sourceId, type, slug, classification, owner);
    }

    public void trackCurrentVideoPercentage(Context context, String title, String videoSource, String empty,
                                            String name, String sourceId, String type, String empty2, String slug,
                                            String classification, String owner, String empty3, long length,
                                            String empty4, String empty5, String duration, String source,
                                            int percentage) {
        // Logs under "videoPercentage", ending with the duration string and the integer percentage
        // as passed.
        track("videoPercentage", title, videoSource, sourceId, slug, duration, percentage);
    }

    public void trackVideoAdStart(String videoName) {
        track("videoAdStart", videoName);
    }

    public void trackVideoAdComplete(String videoName) {
        track("videoAdComplete", videoName);
    }

    public void trackVideoMuteState(boolean mute, String contentId, String title) {
        // The mute flag is logged first, before the content id and title.
        track("videoMute", mute, contentId, title);
    }

    public void trackSettingPage() {
        // A separate event from trackSettingsPageView, though neither carries values.
        track("settingPage");
    }

    public void trackSettingsPageView() {
        track("settingsPageView");
    }

    public void trackMenuItemClick(String key) {
        track("menuItemClick", key);
    }

    public void trackWebArticleClick(String url) {
        track("webArticleClick", url);
    }

    public void trackRegistrationSuccessful() {
        // Carries no values of its own, so only the reader state and click location give it
        // context.
        track("registrationSuccessful");
    }

    public void trackSubscriptionClicked() {
        track("subscriptionClicked");
    }

    public void trackForgotPasswordView() {
        track("forgotPasswordView");
    }

    public void trackRegistrationSubmittedView() {
        track("registrationSubmittedView");
    }

    public void trackPaywallShown() {
        // Shown, dismissed and view are three separate paywall events that carry only the reader
        // state.
        track("paywallShown");
    }

    public void trackPaywallDismissed() {
        track("paywallDismissed");
    }

    public void trackPaywallView() {
        track("paywallView");
    }

    public void trackSignInSuccessful() {
        track("signInSuccessful");
    }

    public void trackRegistrationSelected() {
        track("registrationSelected");
    }

    public void trackAuthenticationView() {
        track("authenticationView");
    }

    public void trackRegistrationAttempt() {
        // Fired by the registration form once every field has validated, just before the form is
        // handed to the host.
        track("registrationAttempt");
    }

    public void trackExternalLink(String link, String type) {
        // The link comes first, then its type.
        track("externalLink", link, type);
    }

    public void trackGalleryLoaded(String title, String id, String empty, int imageCount, int index, String directory,
                                   long length, String keywords, String contentSource, String contentType,
                                   String empty2, String printId, String sourceId) {
        // Logs under "galleryLoaded" with the image count and index, then directory, keywords and
        // content type.
        track("galleryLoaded", title, id, imageCount, index, directory, keywords, contentType);
    }

    public void trackGalleryChange(String title, String articleId, String surfaceUrl, int imageCount, int index,
                                   String empty, String empty2, String blurb, String directory, long length,
                                   String keywords, String contentSource, String contentType, String printId,
                                   String empty3, String empty4) {
        // Logs the surface URL, then the image count and index, then keywords and content type.
        track("galleryChange", title, articleId, surfaceUrl, imageCount, index, keywords, contentType);
    }

    public void trackSearch(String query) {
        track("search", query);
    }

    public void trackSearchResultsView(String query) {
        // The query is logged as passed, without trimming.
        track("searchResultsView", query);
    }

    public void trackMenuPageView(String name) {
        track("menuPageView", name);
    }

    public void trackSavedPageView(String name) {
        track("savedPageView", name);
    }

    public void trackAlertSettingsPageView(String name) {
        track("alertSettingsPageView", name);
    }

    public void trackAlertsPageView() {
        track("alertsPageView");
    }

    public void trackWhatsNewActionModalOpen() {
        // Logs under "whatsNewModalOpen", a name that differs from the method name.
        track("whatsNewModalOpen");
    }

    public void trackWhatsNewModalClose() {
        track("whatsNewModalClose");
    }

    public void trackWhatsNewSubmitClick() {
        // The last of three what's-new events, alongside the open and close events.
        track("whatsNewSubmitClick");
    }
}
