/*
 * Declares the accessors through which screens and views reach the app's shared services, from
 * ads, tracking and navigation to articles, pages, images, alerts and networking. Only the
 * contract is defined here, so what each getter returns, and whether it is built lazily, depends
 * on the implementing class.
 */
package com.selrator;

import com.selrator.ads.AdInfo;
import com.selrator.ads.InterstitialAdManager;
import com.selrator.articles.FontSizeManager;
import com.selrator.mainmenu.SectionsMenuManager;
import com.selrator.notifications.AlertsManager;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;
import com.evrerel.flagship.features.pagebuilder.AdViewListener;
import com.evrerel.flagship.features.search.SearchManager;
import com.evrerel.flagship.features.sections.PageManager;
import com.lorvalor.android.volley.RequestQueue;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

/**
 * The app-wide managers, made once by the application.
 */
public interface MainAppController {

    AdInfo getAdInfo();

    ITopicAPI getTopicApiManager();

    AdViewFactory getAdViewFactory();

    /**
     * @return the interstitial ads manager, or null when the app shows none
     */
    InterstitialAdManager getInterstitialAdManager();

    MainTracker getMainTracker();

    MainNavigation getNavigation();

    PaywallManager getPaywallManager();

    MainCrashWrapper getCrashWrapper();

    SearchManager getSearchManager();

    ScreenSizeManager getScreenSizeController();

    /**
     * GalleryBaseActivity hands this loader out directly as its ImageLoaderProvider.
     */
    AnimatedImageLoader getAnimatedImageLoader();

    PageManager getPageManager();

    /**
     * GalleryBaseActivity wraps this manager in Observable.just, so the getter is read again on
     * each of its calls.
     */
    ArticleManager getArticleManager();

    SectionsMenuManager getSectionsMenuManager();

    UrlHelper getUrlHelper();

    AlertsManager getAlertsManager();

    FontSizeManager getFontSizeManager();

    RequestQueue getRequestQueue();

    NotificationBuilderProvider getNotificationBuilderProvider();

    AdViewListener getAdViewListener();
}
