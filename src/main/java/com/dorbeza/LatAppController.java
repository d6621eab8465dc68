/*
 * Holds one instance of each service the shared app framework asks the host app for, and hands
 * them out through MainAppController getters. Objects passed in by LatApp (context, request queue,
 * image loader, content manager, notification provider) are kept as given. The content manager is
 * reused as page, article and sections-menu manager, and the others are created here. Ad clicks
 * and closes are reported to MeldelioMeasurement through one listener, which is shared with the ad
 * view factory built at the end of the constructor.
 */
package com.dorbeza;

import android.content.Context;

import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.ads.AdInfoImpl;
import com.dorbeza.ads.AdTrackImple;
import com.evrerel.adsinf.tracking.IAdTracker;
import com.evrerel.adsinf.tracking.IAdTrackerProvider;
import com.dorbeza.mainapp.LatMainNavigation;
import com.dorbeza.mainapp.MainCrashWrapperImpl;
import com.dorbeza.mainapp.MainLATTrackerImpl;
import com.dorbeza.mainapp.PaywallManagerImpl;
import com.dorbeza.mainapp.TopicApiManager;
import com.dorbeza.mainapp.UrlHelperImpl;
import com.dorbeza.search.LatSearchManager;
import com.selrator.DefaultSizeManager;
import com.selrator.ITopicAPI;
import com.selrator.MainAppController;
import com.selrator.MainCrashWrapper;
import com.selrator.MainNavigation;
import com.selrator.MainTracker;
import com.selrator.PaywallManager;
import com.selrator.ScreenSizeManager;
import com.selrator.UrlHelper;
import com.selrator.ads.AdInfo;
import com.selrator.ads.InterstitialAdManager;
import com.selrator.ads.sections.WlAdViewFactory;
import com.selrator.articles.FontSizeManager;
import com.selrator.content.ContentManager;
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

public class LatAppController implements MainAppController, IAdTrackerProvider {

	private AnimatedImageLoader imageLoader;
	private final Context mContext;
	private final PaywallManagerImpl paywallManager;
	private LatMainNavigation mainNavigation;
	private final TopicApiManager topicAPIManager;
	private MainCrashWrapper mainCrashWrapper;
	private ScreenSizeManager screenSizeManager;
	private UrlHelper urlHelper;
	private SearchManager searchManager;
	private PageManager pageManager;
	private ArticleManager articleManager;
	private SectionsMenuManager sectionsMenuManager;
	private final MainLATTrackerImpl mainActivityTracker;
	private FontSizeManager fontSizeManager;
	private final RequestQueue requestQueue;
	private final WlAdViewFactory latAdViewFactory;
	private final  NotificationBuilderProvider notificationBuilderProvider;
	private final AdInfo adInfo;
    private final AdViewListener adViewListener;
	private final AdTrackImple adTrackImple;

	/**
	 * Package-private, so instances come from code in this package such as LatApp.onCreate.
	 */
	LatAppController(Context context, RequestQueue requestQueue, AnimatedImageLoader animatedImageLoader, ContentManager contentManager, NotificationBuilderProvider notificationBuilderProvider) {
		this.mContext = context;
		this.imageLoader = animatedImageLoader;
		this.paywallManager = new PaywallManagerImpl();
		this.mainNavigation = new LatMainNavigation();
		this.topicAPIManager = new TopicApiManager();
		this.mainCrashWrapper = new MainCrashWrapperImpl(context);
		this.screenSizeManager = new DefaultSizeManager();
		this.urlHelper = new UrlHelperImpl(context);
		this.searchManager = new LatSearchManager();
		// One content manager object serves three roles, so pages, articles and menus read from
		// the same store.
		this.pageManager = contentManager;
		this.articleManager = contentManager;
		this.sectionsMenuManager = contentManager;
		this.mainActivityTracker = new MainLATTrackerImpl();
		this.fontSizeManager = new FontSizeManager(context);
		this.requestQueue = requestQueue;
		this.notificationBuilderProvider = notificationBuilderProvider;
		// Built before the ad view factory, which reads it through getAdInfo.
		this.adInfo = new AdInfoImpl(context);

		adTrackImple = new AdTrackImple();
		// Click and close events both pass the ad URL to MeldelioMeasurement's trackAdInfo.
		adViewListener = new AdViewListener() {
			@Override
			public void onAdImpression() {
                //no impl
			}

			@Override
			public void onAdClicked(String url) {
                MeldelioMeasurement.getInstance().trackAdInfo(url);
			}

            @Override
            public void onAdClosed(String url) {
                MeldelioMeasurement.getInstance().trackAdInfo(url);
            }
        };
		// Must stay last: it reads adInfo and adViewListener through getters, and building it
		// earlier would pass null for them.
		latAdViewFactory = new WlAdViewFactory(context, getAdInfo(), getAdViewListener());
	}

	@Override
	public AdInfo getAdInfo() {
		return adInfo;
	}

	@Override
	public ITopicAPI getTopicApiManager() {
		return this.topicAPIManager;
	}

	@Override
	public AdViewFactory getAdViewFactory() {
		return latAdViewFactory;
	}

	@Override
	public InterstitialAdManager getInterstitialAdManager() {
		return null;
	}

	@Override
	public MainTracker getMainTracker() {
		return mainActivityTracker;
	}

	@Override
	public MainNavigation getNavigation() {
		return mainNavigation;
	}

	@Override
	public PaywallManager getPaywallManager() {
		return paywallManager;
	}

	@Override
	public MainCrashWrapper getCrashWrapper() {
		return mainCrashWrapper;
	}

	@Override
	public SearchManager getSearchManager() {
		return searchManager;
	}

	@Override
	public ScreenSizeManager getScreenSizeController() {
		return screenSizeManager;
	}

	@Override
	public AnimatedImageLoader getAnimatedImageLoader() {
		return imageLoader;
	}

	@Override
	public PageManager getPageManager() {
		return pageManager;
	}

	@Override
	public ArticleManager getArticleManager() {
		return articleManager;
	}

	@Override
	public SectionsMenuManager getSectionsMenuManager() {
		return sectionsMenuManager;
	}

	@Override
	public UrlHelper getUrlHelper() {
		return urlHelper;
	}

	@Override
	public AlertsManager getAlertsManager() {
		// Not stored in a field; each call returns the AlertsManager singleton.
		return AlertsManager.getInstance();
	}

	@Override
	public FontSizeManager getFontSizeManager() {
		return fontSizeManager;
	}

	@Override
	public RequestQueue getRequestQueue() {
		return this.requestQueue;
	}

	@Override
	public NotificationBuilderProvider getNotificationBuilderProvider() {
		return notificationBuilderProvider;
	}

	@Override
	public AdViewListener getAdViewListener() {
		return adViewListener;
	}

	@Override
	public IAdTracker getAdTracker() {
		// Returns the same AdTrackImple instance on every call, created once in the constructor.
		return adTrackImple;
	}

}
