/*
 * Runs the app's main screen. A bottom navigation panel swaps fragments into the content
 * container. A top tab bar mirrors the subsections of the shown sections fragment. A toolbar
 * carries search, settings, filter and follow controls. Every fragment put on screen is pushed
 * into a BehaviorSubject, and while the activity is resumed a subscription to it calls onFragment,
 * which rewires section tabs, title, toolbar icons and the footer ad for that fragment. Navigation
 * requests from fragments reach the controller taken from the application, and most are also
 * forwarded to each MainActivityPlugin. Saved articles and selected topics are cached as sets and
 * compared on later loads to decide when the visible screen must refresh.
 */
package com.selrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.DataHelper;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.GetTopics;
import com.selrator.ads.DfpFooterAd;
import com.selrator.ads.InterstitialAdManager;
import com.selrator.config.AppConfig;
import com.selrator.config.Section;
import com.selrator.config.YourNewsTopicsConfig;
import com.selrator.maincontroller.R;
import com.selrator.mainmenu.SectionsMenuFragment;
import com.selrator.mainmenu.SectionsMenuManager;
import com.selrator.mainmenu.SectionsMenuManagerProvider;
import com.selrator.notifications.AlertSettingsFragment;
import com.selrator.notifications.AlertTopicsFragment;
import com.selrator.settings.BasePrefUtils;
import com.selrator.yournews.BlockForLoginFragment;
import com.selrator.yournews.NoTopicsFragment;
import com.selrator.yournews.SimpleTooltip;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.android.commons.config.Constants;
import com.evrerel.flagship.ToolbarStateModel;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleManagerProvider;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.TopicToFollow;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.articles.mypost.SavedArticlesFragment;
import com.evrerel.flagship.features.nightmode.NightModeManager;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.features.notification.AlertManager;
import com.evrerel.flagship.features.notification.AlertManagerProvider;
import com.evrerel.flagship.features.notification.AlertsActivity;
import com.evrerel.flagship.features.notification.AlertsSettings;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;
import com.evrerel.flagship.features.pagebuilder.AdViewFactoryProvider;
import com.evrerel.flagship.features.pagebuilder.AudioView;
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker;
import com.evrerel.flagship.features.pagebuilder.popup.SharedPrefPopupTracker;
import com.evrerel.flagship.features.search.SearchFragment;
import com.evrerel.flagship.features.search.SearchManager;
import com.evrerel.flagship.features.search.SearchManagerProvider;
import com.evrerel.flagship.features.sections.BaseSectionFragment;
import com.evrerel.flagship.features.sections.FooterAd;
import com.evrerel.flagship.features.sections.FooterAdProvider;
import com.evrerel.flagship.features.sections.OnSectionChangedListener;
import com.evrerel.flagship.features.sections.PageManager;
import com.evrerel.flagship.features.sections.PreferenceProvider;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.SectionFragmentFactory;
import com.evrerel.flagship.features.sections.SectionFrontsFragment;
import com.evrerel.flagship.features.sections.SectionsFragment;
import com.evrerel.flagship.features.sections.SectionsPagerView;
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Region;
import com.evrerel.flagship.features.sections.model.RegionsContainer;
import com.evrerel.flagship.features.sections.model.ScoreboardFeatureItem;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.SportsGame;
import com.evrerel.flagship.features.sections.tracking.SectionsScrollOnTrackEventListener;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;
import com.evrerel.flagship.features.sections.tracking.SectionsTrackerProvider;
import com.evrerel.plugins.ActivityHook;
import com.evrerel.plugins.CompositeActivity;
import com.evrerel.plugins.MainActivityPlugin;
import com.evrerel.view.AppBarLayoutWithTabs;
import com.evrerel.view.MainTabLayout;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseMainActivity extends CompositeActivity implements
		SectionActivity, PopupTracker, ImageLoaderProvider,
		ArticleManagerProvider, SectionsActivity, SectionsTrackerProvider,
		AdViewFactoryProvider, AlertsActivity, AlertManagerProvider,
		SearchManagerProvider, PreferenceProvider, OnSectionChangedListener,
		TabLayout.OnTabSelectedListener, SectionsMenuManagerProvider,
		NightModeProvider, FooterAdProvider, View.OnClickListener,
		NoTopicsFragment.OnFragmentInteractionListener ,FollowUnfollowListern {

	/**
	 * Intent extra keys read in onCreate and onNewIntent. A non-empty notification URL opens that
	 * notification through the controller's navigation.
	 */
	public static final String INTENT_EXTRA_FROM_NOTIFICATION = "INTENT_EXTRA_FROM_NOTIFICATION";
	public static final String INTENT_EXTRA_NOTIFICATION_URL = "INTENT_EXTRA_NOTIFICATION_URL";
	public static final String INTENT_EXTRA_NOTIFICATION_TYPE = "INTENT_EXTRA_NOTIFICATION_TYPE";
	/**
	 * Tab ids matched in showFragment. Display order comes from setupTabs, not from these values,
	 * so YOUR_NEWS is shown third although its value is 5.
	 */
	public static final int LATEST_NEWS = 0;
	public static final int MENU = 1;
	public static final int SAVED = 2;
	public static final int ALERTS = 3;
	public static final int SETTINGS = 4;
	public static final int YOUR_NEWS = 5;
	/**
	 * Back stack name given to the alert topics screen when openAlertsSettings opens it.
	 */
	public static final String TAG_ALERT_SETTINGS = "TAG-ALERT-SETTINGS";
	/**
	 * The container whose id every fragment transaction targets and whose current fragment most
	 * lookups read.
	 */
	protected View content;
	protected NavigationPanelView navPanel;
	/**
	 * Set in injectMainApp from the application, and used for nearly all navigation, tracking and
	 * manager lookups.
	 */
	protected MainAppController controller;
	protected MenuItem search;
	/**
	 * Icon, title and style values read from the theme in initTabStyles, each with a bundled
	 * fallback, then passed to every tab built in setupTabs.
	 */
	protected int navIconLatest;
	protected int navIconMenu;
	protected int navIconAlert;
	protected int navIconSettings;
	protected int navIconSaved;
	protected int navIconYourNews;
	protected String navTitleLatest;
	protected String navTitleMenu;
	protected String navTitleAlert;
	protected String navTitleSettings;
	protected String navTitleSaved;
	protected String navTitleYourNews;
	protected int navIconDefaultTintColor;
	protected int navIconActiveTintColor;
	protected int navTextStyle;
	protected AppBarLayoutWithTabs appBar;
	protected ViewGroup footerContainer;
	protected FooterAd footerAd;
	/**
	 * Wraps the toolbar and owns the home-up button and search view state used by the back and
	 * menu handlers.
	 */
	protected ToolbarStateModel toolbarStateModel;
	private SearchView searchView;
	private TextView titleTextView;
	private View titleImageView;
	private BroadcastReceiver mFavoriteBroadcastReceiver;
	private ImageView ivSettings;
	/**
	 * Last fragment handed to loadSections. The follow toggle, saveArticle and onSavedStateChanged
	 * use it to reach the screen currently shown.
	 */
	private Fragment mFragment;
	/**
	 * Holds the latest content fragment. Its value outlives pauses, so onResume can resubscribe
	 * and onPageResponseSuccess can read it at any time with getValue.
	 */
	private final BehaviorSubject<Fragment> fragmentSubject = BehaviorSubject
			.create();
	/**
	 * Exists only between onResume and onPause, so fragments pushed while paused are not handled
	 * until the next resume replays the latest one.
	 */
	private Subscription fragmentSubscription = null;
	/**
	 * Combined subscription to the current sections fragment's section list, active section and
	 * transit events. It is replaced each time loadSections wires a new fragment.
	 */
	private Subscription sectionsSubscription = null;
	private PopupTracker popupTracker;
	private AlertDialog updateDialog;
	/**
	 * Set by the update dialog's negative button, after which checkUpdateAvailable no longer
	 * offers the dialog for this activity instance.
	 */
	private boolean updateShown;
	private NightModeManager nightModeManager;
	/**
	 * Can be muted while unwindBackStack pops entries, so the intermediate fragments revealed by
	 * each pop are not pushed into fragmentSubject.
	 */
	private final FragmentsBackStackListener backStackChangeListener = new FragmentsBackStackListener();
	/**
	 * URLs of articles with FAVORITE status. Null until the first emission in
	 * setSavedSubscription, and read by saveArticle and isArticleSaved.
	 */
	private Set<String> savedArticleSet;
	/**
	 * Topic set recorded at the last Your News display, compared in refreshYourNews to decide
	 * whether the feed must reload.
	 */
	private Set<String> selectedTopicSet;
	private Subscription saveSubscription;
	private Subscription savedSetSubscription;
	private ImageView ivFilter;
	private LinearLayout llFollowUnfollow;
	private ImageView imvFollowUnfollow;
	private TextView tvFollowUnfollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so the installed hooks are in place before the base class
		// creates the activity.
		installHooks();

		super.onCreate(savedInstanceState);

		setContentView(getLayoutResId());
		// Throws IllegalStateException if a subclass layout lacks any required view, before the
		// lookups and typed assignments below rely on them.
		assertViewIds();

		// Requires the Application to implement IMainApp, otherwise creation stops with
		// IllegalArgumentException.
		this.injectMainApp();

		// Registered for the whole life of the activity and unregistered in onDestroy. Each
		// broadcast reloads sections for the current fragment.
		registerSectionsUpdateReceiver();

		this.popupTracker = new SharedPrefPopupTracker(this);

		content = findViewById(R.id.content);
		navPanel = findViewById(R.id.navigation_panel);
		appBar = findViewById(R.id.appbar);
		footerContainer = findViewById(R.id.sections_footer_container);
		ivSettings = findViewById(R.id.iv_settings);
		searchView = findViewById(R.id.search_view);
		ivFilter = findViewById(R.id.iv_filter);
		llFollowUnfollow = findViewById(R.id.llFollowUnFollowSections);
		tvFollowUnfollow = findViewById(R.id.tv_follow_placeholder);
		imvFollowUnfollow = findViewById(R.id.imvFollowUnfollowImage);

		navPanel.setOnTabSelectedListener(new NavigationPanelView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(NavigationPanelView.Tab tab) {
				// Selection of a panel tab is the path that actually shows a fragment and notifies
				// plugins.
				onNavigationTabSelected(tab);
			}
		});

		if (appBar != null) {
			appBar.addOnTabSelectedListener(this);
		}

		// The toolbar is looked up by R.id.toolbar, which assertViewIds has already checked exists
		// and is a Toolbar.
		toolbarStateModel = new ToolbarStateModel(this, R.id.toolbar, 0);

		navPanel.setTabClickListener(new NavigationPanelView.TabClickListener() {
			@Override
			public void onTabClicked(NavigationPanelView.Tab tab) {
				// A click marks the tab active through setActiveTabId, the same call used below to
				// choose the starting tab.
				navPanel.setActiveTabId(tab.getTabId());
			}
		});
		// Styles must be read first, because setupTabs builds each tab from the fields filled
		// here.
		initTabStyles(navPanel);
		setupTabs(navPanel);
		// No start tab is chosen on recreation, so the fragment the fragment manager restores
		// stays in place.
		if (savedInstanceState == null) {
			// The boolean extra opens the Your News tab straight away. Otherwise Latest News is
			// the starting tab.
			if (getIntent().getBooleanExtra("from_no_topics_screen", false)) {
				navPanel.setActiveTabId(YOUR_NEWS);
			} else {
				navPanel.setActiveTabId(LATEST_NEWS);
			}
		}
		getSupportFragmentManager().addOnBackStackChangedListener(
				backStackChangeListener);
		// The action bar's own title is hidden because titleTextView and titleImageView show the
		// title instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		titleTextView = findViewById(R.id.title_text);
		titleImageView = findViewById(R.id.title_image);
		// A null title starts the screen with the logo image shown and the text title hidden.
		setupTitle(null);

		// show notifications screen if needed
		String notificationUrl = getIntent().getStringExtra(
				INTENT_EXTRA_NOTIFICATION_URL);
		String notificationType = getIntent().getStringExtra(
				INTENT_EXTRA_NOTIFICATION_TYPE);

		// Opens a notification passed at launch. Unlike onNewIntent, this path does not require
		// INTENT_EXTRA_FROM_NOTIFICATION to be true.
		if (!TextUtils.isEmpty(notificationUrl)) {
			openNotification(notificationUrl, notificationType, null);
		}

		nightModeManager = new NightModeManager(this);

		AppConfig appConfig = (AppConfig) ((IMainApp) getApplication())
				.getConfigManager().getAppConfig();
		AdsConfig footerAdConfig = appConfig.getFooterAd();
		// The footer ad is created only when configured and enabled. Every later use checks
		// footerAd for null.
		if (footerAdConfig != null && footerAdConfig.getEnabled()) {
			this.footerAd = new DfpFooterAd(this.getApplicationContext(),
					this.footerContainer, true);
		}
		ivSettings.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		llFollowUnfollow.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shown once: the preference is set right after, so later starts skip it. The anchor is
		// the panel child at index 2, the third position in setupTabs' order.
		if (!BasePrefUtils.isYourNewsIndicatorShown(this)) {
			setVisualIndicator(
					navPanel.getChildAt(2),
					getString(R.string.your_news_visual_indicator_text),
					Gravity.TOP);
			BasePrefUtils.setYourNewsIndicatorShown(this);
		}
	}

	/**
	 * Loads ActivityHook by name through the application class loader and installs every
	 * implementation ServiceLoader finds. If the class cannot be loaded, no hook is installed and
	 * creation carries on.
	 */
	private void installHooks() {
		try {
			Class hookClass = getApplication().getClassLoader().loadClass(
					"com.evrerel.plugins.ActivityHook");
			for (Object obj : ServiceLoader.load(hookClass, getApplication()
					.getClassLoader())) {
				((ActivityHook) obj).install(this);
			}
		} catch (ClassNotFoundException ignore) {
		}
	}

	private void registerSectionsUpdateReceiver() {
		mFavoriteBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Calls the no-argument loadSections, which refreshes and rewires whatever
				// fragment was handled last.
				loadSections();
			}
		};
		registerReceiver(mFavoriteBroadcastReceiver, new IntentFilter(
				Constants.INTENT_SECTIONS_UPDATED));
	}

	public NavigationPanelView getNavPanel() {
		return navPanel;
	}

	/**
	 * Shows a fragment only for tab ids the panel holds. Every plugin is told of the selection
	 * either way.
	 */
	protected void onNavigationTabSelected(NavigationPanelView.Tab tab) {
		if (navPanel.indexOf(tab.getTabId()) != null) {
			showFragment(tab.getTabId());
		}

		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.onBottomBarTabSelected(tab);
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// A tap on a top subsection tab is passed as a page position to a SectionsFragment in the
		// content container. Other fragments ignore it, but plugins are still notified.
		final Fragment contentFragment = getSupportFragmentManager()
				.findFragmentById(content.getId());
		if (contentFragment instanceof SectionsFragment) {
			((SectionsFragment) contentFragment).onPageTapped(tab
					.getPosition());
		}

		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.onTopBarTabSelected(tab);
		}
	}

	/**
	 * Subclasses may supply another layout, but it must still pass every check in assertViewIds.
	 */
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	protected void initTabStyles(NavigationPanelView navPanel) {
		// A theme that leaves an attribute unset gets the bundled drawable, string or style
		// instead. The TypedArray is recycled in finally, so it is released even if a lookup
		// throws.
		TypedArray tabStyleAttrs = getTheme().obtainStyledAttributes(
				R.styleable.NavigationPanelViewTabs);
		try {
			navIconLatest = tabStyleAttrs.getResourceId(
					R.styleable.NavigationPanelViewTabs_nav_icon_latest,
					R.drawable.mc_tab_icon_latestnews);
			navIconMenu = tabStyleAttrs.getResourceId(
					R.styleable.NavigationPanelViewTabs_nav_icon_menu,
					R.drawable.mc_tab_icon_sections);
			navIconAlert = tabStyleAttrs.getResourceId(
					R.styleable.NavigationPanelViewTabs_nav_icon_alert,
					R.drawable.mc_tab_icon_alerts);
			navIconYourNews = tabStyleAttrs.getResourceId(
					R.styleable.NavigationPanelViewTabs_nav_icon_your_news,
					R.drawable.mc_tab_icon_for_you);
			navIconSaved = tabStyleAttrs.getResourceId(
					R.styleable.NavigationPanelViewTabs_nav_icon_saved,
					R.drawable.mc_tab_icon_saved);
			navIconSettings = tabStyleAttrs.getResourceId(
					R.styleable.NavigationPanelViewTabs_nav_icon_settings,
					R.drawable.icon_settings);
			// TypedArray.getString returns null for an unset attribute, so hasValue chooses
			// between the theme's title and the app's string resource.
			navTitleLatest = tabStyleAttrs
					.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_latest) ? tabStyleAttrs.getString(R.styleable.NavigationPanelViewTabs_nav_title_latest)
					: getString(R.string.mc_title_top_news);
			navTitleMenu = tabStyleAttrs
					.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_menu) ? tabStyleAttrs.getString(R.styleable.NavigationPanelViewTabs_nav_title_menu)
					: getString(R.string.mc_title_sections_menu);
			navTitleAlert = tabStyleAttrs
					.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_alert) ? tabStyleAttrs.getString(R.styleable.NavigationPanelViewTabs_nav_title_alert)
					: getString(R.string.mc_title_alerts);
			navTitleYourNews = tabStyleAttrs
					.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_your_news) ? tabStyleAttrs
					.getString(R.styleable.NavigationPanelViewTabs_nav_title_your_news)
					: getString(R.string.mc_title_your_news);
			navTitleSaved = tabStyleAttrs
					.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_saved) ? tabStyleAttrs.getString(R.styleable.NavigationPanelViewTabs_nav_title_saved)
					: getString(R.string.mc_title_saved);
			navTitleSettings = tabStyleAttrs
					.hasValue(R.styleable.NavigationPanelViewTabs_nav_title_settings) ? tabStyleAttrs
					.getString(R.styleable.NavigationPanelViewTabs_nav_title_settings)
					: getString(R.string.mc_title_settings);
			// The default tint falls back to 0 and the active tint to black when the theme sets
			// neither.
			navIconDefaultTintColor = tabStyleAttrs
					.getResourceId(
							R.styleable.NavigationPanelViewTabs_nav_icon_default_tint_color,
							0);
			navIconActiveTintColor = tabStyleAttrs
					.getResourceId(
							R.styleable.NavigationPanelViewTabs_nav_icon_active_tint_color,
							android.R.color.black);
			navTextStyle = tabStyleAttrs.getResourceId(
					R.styleable.NavigationPanelViewTabs_nav_text_style,
					R.style.NavigationPanelTextAppearance);
		} finally {
			tabStyleAttrs.recycle();
		}
	}

	protected void setupTabs(NavigationPanelView navPanel) {
		// add tabs in the order that you want them displayed
		navPanel.addTab(new NavigationPanelView.Tab(LATEST_NEWS, navTitleLatest,
				navIconLatest, R.layout.nav_panel_tab, navTextStyle,
				navIconActiveTintColor, navIconDefaultTintColor, true));
		navPanel.addTab(new NavigationPanelView.Tab(MENU, navTitleMenu,
				navIconMenu, R.layout.nav_panel_tab, navTextStyle,
				navIconActiveTintColor, navIconDefaultTintColor, true));
		navPanel.addTab(new NavigationPanelView.Tab(YOUR_NEWS, navTitleYourNews,
				navIconYourNews, R.layout.nav_panel_tab, navTextStyle,
				navIconActiveTintColor, navIconDefaultTintColor, true));
		navPanel.addTab(new NavigationPanelView.Tab(ALERTS, navTitleAlert,
				navIconAlert, R.layout.nav_panel_tab, navTextStyle,
				navIconActiveTintColor, navIconDefaultTintColor, true));
		navPanel.addTab(new NavigationPanelView.Tab(SAVED, navTitleSaved,
				navIconSaved, R.layout.nav_panel_tab, navTextStyle,
				navIconActiveTintColor, navIconDefaultTintColor, true));
	}

	/**
	 * Checks each required id in turn for presence and expected type. The first failure throws
	 * with a message naming the id and the type it needs.
	 */
	private void assertViewIds() {
		View view = findViewById(R.id.content);
		if (view == null || !(view instanceof ViewGroup)) {
			throw new IllegalStateException(
					"MainActivity layout must have ViewGroup with id=\"@id/content\"");
		}
		view = findViewById(R.id.navigation_panel);
		if (view == null || !(view instanceof NavigationPanelView)) {
			throw new IllegalStateException(
					"MainActivity layout must have NavigationPanelView with id=\"@id/navigation_panel\"");
		}
		view = findViewById(R.id.appbar);
		if (view == null || !(view instanceof AppBarLayoutWithTabs)) {
			throw new IllegalStateException(
					"MainActivity layout must have AppBarLayoutWithTabs with id=\"@id/appbar\"");
		}
		view = findViewById(R.id.toolbar);
		if (view == null || !(view instanceof Toolbar)) {
			throw new IllegalStateException(
					"MainActivity layout must have Toolbar with id=\"@id/toolbar\"");
		}
		view = findViewById(R.id.title_image);
		if (view == null || !(view instanceof ImageView)) {
			throw new IllegalStateException(
					"MainActivity layout must have ImageView for logo image with id=\"@id/title_image\"");
		}
		view = findViewById(R.id.title_text);
		if (view == null || !(view instanceof TextView)) {
			throw new IllegalStateException(
					"MainActivity layout must have TextView for title with id=\"@id/title_text\"");
		}
		view = findViewById(R.id.tab_layout);
		if (view == null || !(view instanceof MainTabLayout)) {
			throw new IllegalStateException(
					"MainActivity layout must have MainTabLayout for tabs with id=\"@id/tab_layout\"");
		}
	}

	private void injectMainApp() {
		if (!(getApplication() instanceof IMainApp)) {
			throw new IllegalArgumentException(
					"Application must implement IMainApp");
		}
		this.controller = ((IMainApp) getApplication()).getMainAppController();
	}

	/**
	 * Wraps the base context with ViewPump, so views inflated by this activity pass through its
	 * interceptors.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	protected void setupTitle(String title) {
		// A null title shows the logo. Any other string, even an empty one, shows the text view
		// and hides the logo.
		if (title == null) {
			titleTextView.setVisibility(View.GONE);
			titleImageView.setVisibility(View.VISIBLE);
		} else {
			titleTextView.setText(title);
			titleTextView.setVisibility(View.VISIBLE);
			titleImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		FragmentManager fm = getSupportFragmentManager();
		// If the user logged in while away, the login cover is removed and Your News is shown
		// again before any fragment is handled.
		removeLoginBlockIfExists();
		// A BehaviorSubject replays its latest fragment on subscribe, so onFragment runs for it at
		// once. distinctUntilChanged then drops the push below when it is that same fragment.
		this.fragmentSubscription = fragmentSubject.asObservable()
				.distinctUntilChanged()
				.subscribe(new Action1<Fragment>() {
					@Override
					public void call(Fragment fragment) {
						onFragment(fragment);
					}
				});

		Fragment fragment = fm.findFragmentById(content.getId());
		if (fragment != null) {
			fragmentSubject.onNext(fragment);
		}

		// The up button shows whenever the back stack holds entries, for example a search or an
		// opened section.
		boolean switchToUpButton = fm.getBackStackEntryCount() > 0;
		toolbarStateModel.setShowHomeUp(switchToUpButton);
	}

	/**
	 * The first loaded set is only stored. Later sets notify the visible fragment only when their
	 * content differs from the stored set. Each call replaces the previous subscription.
	 */
	private void setSavedSubscription() {
		// Each call replaces the previous subscription, so repeated fragment changes never leave
		// two listeners updating savedArticleSet.
		if (savedSetSubscription != null)
			savedSetSubscription.unsubscribe();
		// take(1) uses only the first ArticleManager emitted. Its FAVORITE stream keeps emitting
		// lists, and each list is mapped to a set of article URLs.
		savedSetSubscription = getArticleManager().take(1).flatMap(new Func1<ArticleManager, Observable<Set<String>>>() {
			@Override
			public Observable<Set<String>> call(ArticleManager articleManager) {
				return articleManager
						.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE)
						.flatMap(new Func1<List<UserArticleStatus>, Observable<Set<String>>>() {
							@Override
							public Observable<Set<String>> call(List<UserArticleStatus> userArticleStatuses) {
								Set<String> articleUrls = new HashSet<>();
								for(UserArticleStatus userArticleStatus : userArticleStatuses) {
									articleUrls.add(userArticleStatus.getArticleUrl());
								}
								return Observable.just(articleUrls);
							}
						});
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Set<String>>() {
			@Override
			public void call(Set<String> set) {
				// Example: stored {a,b} and new {a} differ, so the visible fragment re-reads saved
				// state. A new {a,b} equals the stored one and causes no refresh. The first load,
				// with the stored set still null, only stores.
				if (savedArticleSet != null && !set.equals(savedArticleSet))
					onSavedStateChanged();
				savedArticleSet = set;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Both subscriptions end here. onResume rebuilds the fragment one, and onFragment the
		// sections one.
		if (fragmentSubscription != null) {
			fragmentSubscription.unsubscribe();
		}
		fragmentSubscription = null;

		if (sectionsSubscription != null && !sectionsSubscription.isUnsubscribed()) {
			sectionsSubscription.unsubscribe();
		}
		sectionsSubscription = null;
	}

	@Override
	public void onBackPressed() {
		// While the search view is open, back first closes it. If search results are shown they
		// are also popped, and the revealed fragment is pushed so the toolbar follows it. Over any
		// other screen that press does not navigate.
		if (toolbarStateModel.isSearchViewShown()) {
			toolbarStateModel.hideSearchView();
			if (isSearchFragmentShown()) {
				super.onBackPressed();
				final Fragment contentFragment = getSupportFragmentManager()
						.findFragmentById(content.getId());

				if (contentFragment != null) {
					fragmentSubject.onNext(contentFragment);
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClickedFollowUnfollow(boolean isFollowed) {
		// Only the label changes here. The icon's selected state and stored follow state are left
		// as they are.
		tvFollowUnfollow.setText(isFollowed ? "UnFollow" : "Follow");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_settings) {
			controller.getNavigation().openSettings(this);
		} else if (view.getId() == R.id.iv_filter) {
			onCustomizeTopics(false);
		} else if (view.getId() == R.id.llFollowUnFollowSections){
			// The icon and label flip first. Stored state, the server post, the toast and tracking
			// follow only when the current fragment is a single section front.
			boolean isSelected = !imvFollowUnfollow.isSelected();
			imvFollowUnfollow.setSelected(isSelected);
			tvFollowUnfollow.setText(isSelected ? "unfollow" : "follow");

			if(mFragment instanceof SingleSectionFrontFragment){
				YourNewsTopicsConfig yourNewsTopicsConfig =
						((IMainApp) getApplicationContext()).getConfigManager().getYourNewsTopicsConfig();
				// The section's blog name is mapped to a topic id through the Your News topic
				// config.
				String sectionId = BasePrefUtils.getTopicId(
						((SingleSectionFrontFragment) mFragment).getBlogName(),
						yourNewsTopicsConfig);
				// The value returned by setFollowState, not the flipped icon, picks the toast and
				// the tracked follow value.
				boolean isFollowed = BasePrefUtils.setFollowState(this,sectionId);
				// Posts the whole stored topic list, not just this topic. postTopic does nothing
				// without a logged-in user who has a non-empty id.
				postTopic(BasePrefUtils.getPrefSelectedTopics(this));
				String sectionName =  ((SingleSectionFrontFragment) mFragment).getBlogTitle();
				if (isFollowed) {
					Toast.makeText(this, getString(R.string.topic_followed_new), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, getString(R.string.topic_unfollowed_new), Toast.LENGTH_LONG).show();
				}
				trackTopicFollow(sectionName ,isFollowed);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The footer ad and receiver are released before super.onDestroy, and the save
		// subscriptions after it.
		if (this.footerAd != null) {
			this.footerAd.release();
		}
		if (mFavoriteBroadcastReceiver != null) {
			unregisterReceiver(mFavoriteBroadcastReceiver);
		}
		super.onDestroy();
		if(saveSubscription != null)
			saveSubscription.unsubscribe();
		if(savedSetSubscription != null)
			savedSetSubscription.unsubscribe();
	}

	protected void onFragment(final Fragment fragment) {
		// The old section wiring is dropped first, so emissions from the previous fragment no
		// longer change the tab bar.
		if (sectionsSubscription != null && !sectionsSubscription.isUnsubscribed()) {
			sectionsSubscription.unsubscribe();
			sectionsSubscription = null;
		}
		loadSections(fragment);

		// Closes the keyboard on every screen change except the search results, where typing
		// continues.
		if(!isSearchFragmentShown())
		  hideKeyboard(this);

		// The branch order matters. A SingleSectionFrontFragment only gets Your News handling
		// while the Your News tab is active. Other single section fronts keep the icons
		// openSection set.
		if (isSectionMenuFragment(fragment)) {
			setupTitle(getString(R.string.mc_title_sections_menu));
			setMenuIcons(true, false);
		} else if (fragment instanceof SectionFrontsFragment) {
			setupTitle(null);
			setMenuIcons(true, false);
			setSavedSubscription();
		} else if (fragment instanceof SavedArticlesFragment) {
			setupTitle(getString(R.string.mc_title_saved));
			setMenuIcons(true, false);
		} else if (fragment instanceof NotificationsFragment) {
			setupTitle(getString(R.string.mc_title_alerts));
			setMenuIcons(true, false);
		} else if (fragment instanceof BlockForLoginFragment) {
			setupTitle(getString(R.string.mc_title_your_news));
			setMenuIcons(false, false);
		} else if (fragment instanceof NoTopicsFragment) {
			setupTitle(getString(R.string.mc_title_your_news));
			setMenuIcons(false, false);
			// If topics were configured while this placeholder was showing, the screen switches to
			// the Your News feed.
			if(BasePrefUtils.isYourNewsTopicsConfigured(this)){
				showFragment(YOUR_NEWS);
			}
		} else if (fragment instanceof SingleSectionFrontFragment && navPanel.getActiveTabId() == YOUR_NEWS) {
			// A logged-out user goes through showFragment(YOUR_NEWS) again, which covers the feed
			// with the login block.
			if (!PaywallHelper.getInstance().isUserLoggedIn()) {
				showFragment(YOUR_NEWS);
			} else {
				setMenuIcons(false, false);
				setupTitle(getString(R.string.mc_title_your_news));
				llFollowUnfollow.setVisibility(View.GONE);
				setSavedSubscription();
				// Posted to the current thread's looper, so the refresh runs after onFragment
				// returns rather than during fragment setup.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						refreshYourNews((SingleSectionFrontFragment) fragment);
					}
				});
			}
		} else if (isAlertsSettingsFragment(fragment)) {
			setupTitle(getString(R.string.mc_alert_settings));
			setMenuIcons(true, false);
		}

		// The footer ad is visible only on section fronts and single section fronts, and hidden on
		// every other screen.
		if (footerAd != null) {
			this.footerAd.setViewVisibility(
					(fragment instanceof SectionFrontsFragment)
							|| (fragment instanceof SingleSectionFrontFragment));
		}
	}

	private void refreshYourNews(SingleSectionFrontFragment fragment) {
		// The first call only records the topic set. Example: recorded {x,y} and now {x} makes the
		// fragment show its refresh indicator and reload. An equal set does nothing.
		Set<String> currentTopics = BasePrefUtils.getSelectedTopicsSet(this);
		if (selectedTopicSet != null && !selectedTopicSet.equals(currentTopics)) {
			fragment.setRefreshing(true);
			fragment.onRefresh();
		}
		selectedTopicSet = currentTopics;
	}

	private void setMenuIcons(boolean isHomeUp, boolean isSingleSectionScreen) {
        // true gives the browsing layout: search and settings shown, filter and follow hidden.
        // false hides search. The second flag then either keeps the follow control as openSection
        // set it and hides the filter, or shows the filter.
        if (isHomeUp) {
            ivFilter.setVisibility(View.GONE);
            ivSettings.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            llFollowUnfollow.setVisibility(View.GONE);
        } else {
            ivSettings.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            if (!isSingleSectionScreen) {
                llFollowUnfollow.setVisibility(View.GONE);
                ivFilter.setVisibility(View.VISIBLE);
                // The filter is fully usable only for a logged-in user, and the one-time tooltip
                // for it is shown only in that case.
                if (PaywallHelper.getInstance().isUserLoggedIn()) {
                    ivFilter.setEnabled(true);
                    ivFilter.setAlpha(1.0f);
                    if (!BasePrefUtils.isYourNewsFilterIndicatorShown(this)) {
                        setVisualIndicator(ivFilter,
                                getString(R.string.manage_topics),
                                Gravity.BOTTOM);
                        BasePrefUtils.setYourNewsFilterIndicatorShown(BaseMainActivity.this);
                    }
                } else {
                    // For a logged-out user the filter stays visible but disabled and half
                    // transparent.
                    ivFilter.setEnabled(false);
                    ivFilter.setAlpha(0.5f);
                }
            } else {
                ivFilter.setVisibility(View.GONE);
            }
        }
    }

	private void setVisualIndicator(final View anchor, String message, int gravity) {
		// The tooltip uses R.layout.layout_visual_indicator, with the message placed in its
		// tv_indicator text view.
		new SimpleTooltip.Builder(this).
				anchorView(anchor)
				.text(message)
				.gravity(gravity)
				.contentView(R.layout.layout_visual_indicator,
						R.id.tv_indicator)
				.build().show();
	}

	/**
	 * Re-runs the section wiring for the fragment already shown, after refreshing a section-fronts
	 * view. The previous wiring is dropped first, as onFragment does.
	 */
	private void loadSections() {
		// Does nothing before any fragment has been handled. A section-fronts view is refreshed
		// before its wiring is rebuilt.
		if (mFragment != null) {
			if (mFragment instanceof SectionFrontsFragment) {
				((SectionFrontsFragment) mFragment).refreshSectionsView();
			}
			if (sectionsSubscription != null) {
				sectionsSubscription.unsubscribe();
			}
			loadSections(mFragment);
		}
	}

	private void loadSections(Fragment fragment) {
		// Records the fragment in mFragment even when it is not a SectionsFragment. Such fragments
		// get an empty list, which hides the top tab bar.
		mFragment = fragment;
		if (fragment instanceof SectionsFragment) {
			final SectionsFragment sectionsFragment = (SectionsFragment) fragment;
			// combineLatest emits once both streams have emitted, then on each change of either.
			// The active section passes distinctUntilChanged first, so a repeated name does not
			// trigger it.
			final Subscription sectionsSubscription = Observable.combineLatest(
					sectionsFragment.getSections(),
					sectionsFragment.getActiveSection().distinctUntilChanged(),
					new Func2<Collection<String>, String, Pair<Collection<String>, String>>() {
						@Override
						public Pair<Collection<String>, String> call(
								Collection<String> sections, String active) {
							return new Pair(sections, active);
						}
					}).subscribe(new Action1<Pair<Collection<String>, String>>() {
						// Compared by reference: tabs are rebuilt only when a new collection
						// object arrives, while every emission reselects the active tab.
						private Collection<String> lastSections = null;

						@Override
						public void call(
								Pair<Collection<String>, String> collectionStringPair) {
							Collection<String> sections = collectionStringPair.first;
							String activeSection = collectionStringPair.second;

							if (lastSections != sections) {
								lastSections = sections;
								updateSubsections(sections);
							}
							setCurrentSubsection(activeSection);
						}
					});
			// Transit events carry the left-most visible section and scroll progress, used to move
			// the tab indicator during swipes.
			final Subscription sectionSubscription = sectionsFragment
					.getSectionTransitProgress().subscribe(
							new Action1<SectionsFragment.SectionTransitEvent>() {
								@Override
								public void call(
										SectionsFragment.SectionTransitEvent event) {
									onSubsectionsTransit(
											event.getLeftMostSection(),
											event.getProgress());
								}
							});
			// Both subscriptions are kept as one, so a single unsubscribe in onPause, onFragment
			// or loadSections ends them together.
			this.sectionsSubscription = new CompositeSubscription(sectionsSubscription, sectionSubscription);
		} else {
			updateSubsections(Collections.<String> emptyList());
		}
	}

	protected boolean isAlertsSettingsFragment(Fragment fragment) {
		return fragment instanceof AlertSettingsFragment
				|| fragment instanceof AlertTopicsFragment;
	}

	protected Fragment getAlertsSettingsFragment() {
		return new AlertSettingsFragment();
	}

	protected Fragment getAlertTopicsFragment() {
		return new AlertTopicsFragment();
	}

	protected boolean hasAlertTopics() {
		// True when any plugin reports alert topics. With no plugins installed it is false.
		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			if (plugin.hasAlertTopics()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Overridable so a subclass with its own menu fragment can be recognised by onFragment and
	 * showSectionsMenu.
	 */
	protected boolean isSectionMenuFragment(Fragment fragment) {
		if (fragment instanceof SectionsMenuFragment) {
			return true;
		}
		return false;
	}

	protected Fragment getSectionMenuFragment() {
		return new SectionsMenuFragment();
	}

	private boolean isSearchFragmentShown() {
		Fragment contentFragment = getSupportFragmentManager()
				.findFragmentById(content.getId());
		return (contentFragment instanceof SearchFragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A search intent either reruns the shown search with a new query or opens a search
		// screen. Other intents open a notification only when flagged as coming from one.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra("query");
			final Fragment contentFragment = getSupportFragmentManager()
					.findFragmentById(content.getId());
			if (contentFragment instanceof SearchFragment) {
				final SearchFragment searchFragment = (SearchFragment) contentFragment;
				// newQuery runs only when the fragment already has a query that differs. A null
				// query string skips it.
				if (searchFragment.getQueryString() != null
						&& !searchFragment.getQueryString().toString()
								.equals(query)) {
					searchFragment.newQuery(query);
				}
			} else {
				showSearch(controller.getUrlHelper().getSearchUrl(), query);
			}
			// Pending transactions run now, so the menu preparation triggered by invalidation sees
			// the search fragment in the container.
			getSupportFragmentManager().executePendingTransactions();
			supportInvalidateOptionsMenu();

			toolbarStateModel.hideSearchView();
		} else {
			// handle other intents
			String notificationUrl = intent
					.getStringExtra(INTENT_EXTRA_NOTIFICATION_URL);
			String notificationType = intent
					.getStringExtra(INTENT_EXTRA_NOTIFICATION_TYPE);
			// show notifications screen if needed
			if (intent.getBooleanExtra(INTENT_EXTRA_FROM_NOTIFICATION, false)
					&& !TextUtils.isEmpty(notificationUrl)) {
				openNotification(notificationUrl, notificationType, null);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search view comes from the layout, not a menu item. MAX_VALUE lets it stretch across
		// the whole toolbar.
		toolbarStateModel.setSearchView(searchView);
		searchView.setMaxWidth(Integer.MAX_VALUE);
		final Fragment contentFragment = getSupportFragmentManager()
				.findFragmentById(content.getId());

		// The home-up state is left alone on the listed screens. Elsewhere up shows when the
		// search view is hidden or expanded.
		if (!(contentFragment instanceof SingleSectionFrontFragment
				|| contentFragment instanceof NoTopicsFragment
				|| contentFragment instanceof BlockForLoginFragment || contentFragment instanceof SectionsMenuFragment)) {
			toolbarStateModel.showHomeUp(searchView.getVisibility() != View.VISIBLE
					|| !searchView.isIconified());
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Restores the shown search's query into the expanded view without resubmitting it. Focus
		// is cleared so the keyboard does not open.
		if (isSearchFragmentShown()) {
			final Fragment contentFragment = getSupportFragmentManager()
					.findFragmentById(content.getId());
			final SearchFragment fragment = (SearchFragment) contentFragment;
			final CharSequence queryString = fragment.getQueryString();

			if (!TextUtils.isEmpty(queryString)) {
				searchView.setQuery(queryString, false);
				searchView.setIconified(false);
				searchView.clearFocus();
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	protected boolean isSingleSectionShown() {
		final Fragment contentFragment = getSupportFragmentManager()
				.findFragmentById(content.getId());
		return (contentFragment instanceof SingleSectionFrontFragment);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home button behaves as back, including the search-closing rules in
			// onBackPressed.
			case android.R.id.home: {
				onBackPressed();
				return true;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	protected void showFragment(int tabId) {
		// Each show method returns the new fragment, or null when nothing changed. Only non-null
		// results are pushed into fragmentSubject. SETTINGS calls showSettings, which is empty
		// here.
		Fragment mainFragment = null;
		// The shared static flag is cleared for every tab and set again only for Your News.
		Constants.IS_FOR_YOUR_NEWS_CHECK = false;
		switch (tabId) {
		case LATEST_NEWS: {
			mainFragment = showLatestNews();

			break;
		}
		case SAVED: {
			mainFragment = showSaved();
			break;
		}
		case ALERTS: {
			mainFragment = showAlerts();
			break;
		}
		case MENU: {
			mainFragment = showSectionsMenu();
			break;
		}
		case SETTINGS: {
			showSettings();
			break;
		}
		case YOUR_NEWS: {
			Constants.IS_FOR_YOUR_NEWS_CHECK = true;
			if (BasePrefUtils.isYourNewsTopicsConfigured(this)) {
				mainFragment = showYourNews();
			} else {
				mainFragment = showYourNewsNoSelection();
			}
			break;
		}
		}

		if (mainFragment != null) {
			fragmentSubject.onNext(mainFragment);
		}
	}

	protected Fragment showLatestNews() {
		final FragmentManager fm = getSupportFragmentManager();
		final Fragment contentFragment = fm.findFragmentById(content.getId());

		// When section fronts are already shown, a repeat tap selects the first tab and scrolls
		// the current page to the top. It returns null, so onFragment does not rerun.
		if (contentFragment instanceof SectionFrontsFragment) {
			setInitialTab(); // if we are already on latest news screen, scroll
			// to first section
			final SectionFrontsFragment sectionFrontsFragment = (SectionFrontsFragment) contentFragment;
			final SectionsPagerView pager = sectionFrontsFragment.getPager();
			final BaseSectionFragment firstFragment = pager.getCurrentFragment();
			firstFragment.scrollToTop();
			return null;
		}

		// The back stack is cleared before the replace, so back never returns to screens opened
		// from the previous tab.
		unwindBackStack();

		final FragmentTransaction fragmentTransaction = fm.beginTransaction();
		final SectionFrontsFragment sectionFrontsFragment = new SectionFrontsFragment();
		fragmentTransaction.replace(content.getId(), sectionFrontsFragment)
				.commit();
		// Listeners are set right after commit. Commit is asynchronous, so they are set before the
		// fragment runs.
		sectionFrontsFragment.setOnSectionChangedListener(this);
		sectionFrontsFragment.setSectionsScrollOnTrackEventListener(getSectionsScrollOnTrackEventListener());
		return sectionFrontsFragment;
	}

	protected Fragment showSectionsMenu() {
		final FragmentManager fm = getSupportFragmentManager();
		final Fragment contentFragment = fm.findFragmentById(content.getId());

		if (isSectionMenuFragment(contentFragment)) {
			return null;
		}

		unwindBackStack();

		final FragmentTransaction ft = fm.beginTransaction();
		final Fragment completeSectionsFragment = getSectionMenuFragment();
		ft.replace(content.getId(), completeSectionsFragment).commit();
		// The menu page view is tracked only when the menu is actually opened, not on a repeat
		// tap.
		controller.getMainTracker().trackMenuPageView();

		return completeSectionsFragment;
	}

	protected Fragment showSaved() {
		final FragmentManager fm = getSupportFragmentManager();
		final Fragment contentFragment = fm.findFragmentById(content.getId());

		if (contentFragment instanceof SavedArticlesFragment) {
			// already here, do nothing
			return null;
		}

		unwindBackStack();

		final FragmentTransaction ft = fm.beginTransaction();
		final SavedArticlesFragment savedFragment = new SavedArticlesFragment();
		ft.replace(content.getId(), savedFragment).commit();
		controller.getMainTracker().trackSavedPageView();

		return savedFragment;
	}

	protected Fragment showAlerts() {
		// With alerts enabled the notifications list opens. Otherwise the alert settings screen
		// opens.
		if (isAlertsEnabled()) {
			return openAlertsList();
		} else {
			return openAlertsSettings();
		}
	}

	/**
	 * Unlike the other show methods, it always replaces the content with a new feed. For a
	 * logged-out user a BlockForLoginFragment is added on top in the same container and returned,
	 * so onFragment handles the block rather than the feed.
	 */
	protected Fragment showYourNews() {

		Fragment contentFragment;
		final FragmentManager fm = getSupportFragmentManager();
		contentFragment = fm.findFragmentById(content.getId());

		unwindBackStack();

		final FragmentTransaction ft = fm.beginTransaction();
		contentFragment = SingleSectionFrontFragment.create(
				"app/stories", "");
		ft.replace(content.getId(), contentFragment).commit();
		if (!PaywallHelper.getInstance().isUserLoggedIn()) {
			contentFragment = new BlockForLoginFragment();
			fm.beginTransaction().add(content.getId(), contentFragment)
					.commit();
		}
		return contentFragment;
	}

	/**
	 * Called from onResume. showFragment rebuilds the feed without the block once the user is
	 * logged in.
	 */
	private void removeLoginBlockIfExists() {
		final FragmentManager fm = getSupportFragmentManager();
		Fragment contentFragment = fm.findFragmentById(content.getId());

		if (contentFragment instanceof BlockForLoginFragment && PaywallHelper.getInstance().isUserLoggedIn()) {
			fm.beginTransaction().remove(contentFragment).commit();
			showFragment(YOUR_NEWS);
		}
	}

	protected Fragment showYourNewsNoSelection() {
		final FragmentManager fm = getSupportFragmentManager();
		if ((fm.findFragmentById(content.getId())) instanceof NoTopicsFragment) {
			return null;
		}

		unwindBackStack();

		final FragmentTransaction ft = fm.beginTransaction();
		final Fragment yourNewsNotSelectedFragment = NoTopicsFragment
				.newInstance();
		ft.replace(content.getId(), yourNewsNotSelectedFragment).commit();

		return yourNewsNotSelectedFragment;
	}

	/**
	 * Empty hook for subclasses, reached through showFragment(SETTINGS).
	 */
	protected void showSettings() {
	}

	/**
	 * Search results go on the back stack, so back returns to the previous screen. The back stack
	 * listener may push this same fragment again. distinctUntilChanged drops the repeat while the
	 * subscription is active.
	 */
	protected void showSearch(String searchUrl, String query) {
		final FragmentManager fm = getSupportFragmentManager();
		Fragment contentFragment = fm.findFragmentById(content.getId());

		if (contentFragment instanceof SearchFragment) {
			// already here
			return;
		}

		final String searchId = ((AppConfig) ((IMainApp) getApplication())
				.getConfigManager().getAppConfig()).getSearchId();
		final FragmentTransaction ft = fm.beginTransaction();
		contentFragment = SearchFragment.createFragment(searchUrl, query,
				searchId);
		ft.replace(content.getId(), contentFragment)
				.addToBackStack(SearchFragment.class.getSimpleName()).commit();
		fragmentSubject.onNext(contentFragment);
		controller.getMainTracker().trackSearchResultsView();
	}

	@Override
	public Observable<? extends PageManager> getPageManager() {
		return Observable.just(controller.getPageManager());
	}

	@Override
	public ScreenSize getScreenSize() {
		return controller.getScreenSizeController().getScreenSize(
				getApplicationContext());
	}

	@Override
	public void openArticle(String url, LinkType type, String sourceUrlStr,
			LinkType sourceType, PageBuilderAPIResponse response,
			String blogName, String meteringCode, String brandingAdName,
			boolean searchEnabled) {
		// A null type is treated as NONE, which falls to the default branch and opens a web view.
		if (type == null) {
			type = LinkType.NONE;
		}
		switch (type) {
		// Article, blog and video links open the native reader with every such link's URL found in
		// the response, so the reader can page between them. These branches read response, so it
		// must be non-null.
		case ARTICLE:
		case BLOG: {
			List<String> articleList = getArticlesUrl(
					response.getRegionsContainer(), false);
			controller.getNavigation().openArticle(this, url, articleList,
					blogName, getSectionsAdKey(brandingAdName));
			break;
		}
		case VIDEO: {
			List<String> articleList = getArticlesUrl(
					response.getRegionsContainer(), false);
			controller.getNavigation().openArticle(this, url, articleList,
					blogName, getSectionsAdKey(brandingAdName));
			break;
		}
		case GALLERY:
			// A gallery opens unless the paywall manager reports the limit reached, in which case
			// its blocking screen starts instead.
			if (((IMainApp)getApplication()).getMainAppController().getPaywallManager()
					.isAtLimit(new PaywallArticleMeta(url, meteringCode))) {
					startActivity(((IMainApp)getApplication()).getMainAppController().getPaywallManager()
							.getBlockingActivityIntent(this, meteringCode));
				} else {
					controller.getNavigation().openGallery(this, url);
				}
			break;
		default:
			launchArticleInWebView(this, blogName, url, meteringCode, null);
			break;
		}

		// Plugins receive every call, whichever branch ran and whether or not a paywall screen
		// opened.
		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.openArticle(url, type, sourceUrlStr, sourceType, response,
					blogName, meteringCode);
		}
	}

	private void launchArticleInWebView(Context context, String title, String articleURL, String meteringType, String brandingAdName) {
		// Without a paywall manager the article is never treated as paywalled and the session key
		// stays empty. With one, the metering type becomes a meter code, and that code is checked
		// against the limit.
		boolean isPaywall = false;
		String sessionKey = "";
		String meterIdentifier = null;
		if (((IMainApp)getApplication()).getMainAppController().getPaywallManager() != null) {
			meterIdentifier = ((IMainApp)getApplication()).getMainAppController().getPaywallManager().getMeteringCode(meteringType);
			isPaywall = ((IMainApp)getApplication()).getMainAppController().getPaywallManager().isAtLimit(new PaywallArticleMeta(articleURL, meterIdentifier));
			sessionKey = ((IMainApp)getApplication()).getMainAppController().getPaywallManager().getSessionCookie();
		}
		if (isPaywall) {
			startActivity(((IMainApp)getApplication()).getMainAppController().getPaywallManager()
					.getBlockingActivityIntent(this, meterIdentifier));
		} else {
			// The URL is normalized before opening. A null context or empty result opens nothing.
			// When the device is not connected only a toast is shown.
			String normalizeArticleUrl = controller.getUrlHelper().getNormalizeArticleUrl(articleURL, brandingAdName);
			if (context != null && !TextUtils.isEmpty(normalizeArticleUrl)) {
				if (!ReachabilityUtil.isConnectedOrConnecting(context)) {
					Toast.makeText(
							context,
							context.getString(R.string.network_is_disabled_message_live_blog),
							Toast.LENGTH_SHORT).show();
				} else {
					controller.getNavigation().openWebView(context, title, normalizeArticleUrl, sessionKey, null);
				}
			}
		}
	}

	/**
	 * Hook that returns no ad key. Subclasses may map a branding ad name to one for the article
	 * reader.
	 */
	protected String getSectionsAdKey(String brandingAdName) {
		return null;
	}

	@Override
	public void openBreakingNews(String articleURL) {
		controller.getNavigation().openWebView(this, "Breaking News", articleURL, null, null);
	}

	@Override
	public void openLiveVideo(String articleURL) {
		controller.getNavigation().openWebView(this, "Live Video", articleURL, null, null);
	}

	@Override
	public void openLiveBlog(String articleURL) {
	}

	/**
	 * Opens the link outside the app flow, tracks it as an external link, then informs every
	 * plugin.
	 */
	@Override
	public void openWeb(String articleUrl) {
		controller.getNavigation().openWeb(this, articleUrl);
		controller.getMainTracker().trackExternalLink(articleUrl);

		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.openWeb(articleUrl);
		}
	}

	@Override
	public void openScoreboardActivity(ScoreboardFeatureItem item, SportsGame sportGame) {
	}

	@Override
	public void openArticles(String blogName, ArrayList<String> articleList,
			int position) {
		// An empty list returns before indexing. Otherwise position must lie within the list.
		if (articleList.size() == 0)
			return;

		final String url = articleList.get(position);
		controller.getNavigation()
				.openArticle(this, url, articleList, blogName, null);

		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.openArticles(blogName, articleList, position);
		}
	}

	/**
	 * Pops every entry at once with fragment notifications muted, then restores the earlier
	 * setting. Example: two entries give two pops and no pushes from the listener. The caller
	 * pushes the fragment it adds next.
	 */
	private void unwindBackStack() {
		FragmentManager fm = getSupportFragmentManager();

		int entryCount = fm.getBackStackEntryCount();
		boolean notify = backStackChangeListener.isNotifyFragmentChange();
		backStackChangeListener.setNotifyFragmentChange(false);
		while (entryCount > 0) {
			fm.popBackStackImmediate();
			entryCount--;
		}
		backStackChangeListener.setNotifyFragmentChange(notify);
	}

	@Override
	public void setPopupShown(PageBuilderAPIResponse response, String popupName) {
		popupTracker.setPopupShown(response, popupName);
	}

	@Override
	public boolean isPopupShown(PageBuilderAPIResponse response,
			String popupName) {
		return popupTracker.isPopupShown(response, popupName);
	}

	@Override
	public SectionsTracker getSectionTracker() {
		return controller.getMainTracker().getSectionTracker();
	}

	@Override
	public AnimatedImageLoader getImageLoader() {
		return controller.getAnimatedImageLoader();
	}

	@Override
	public SearchManager getSearchManager() {
		return controller.getSearchManager();
	}

	/**
	 * Collects URLs from the top, main, right-rail and bottom regions, in that order. Null regions
	 * and null item lists are skipped.
	 */
	private List<String> getArticlesUrl(RegionsContainer container,
			boolean offline) {
		List<Region> regions = new ArrayList<>();
		regions.add(container.getTopRegion());
		regions.add(container.getMainRegion());
		regions.add(container.getRightRail());
		regions.add(container.getBottomRegion());

		List<String> urlList = new ArrayList<>();
		for (Region region : regions) {
			if (region != null && region.getItems() != null)
				findUrls(region.getItems(), urlList, offline);
		}
		return urlList;
	}

	/**
	 * Walks items depth-first. Stories and feature items add their link when it is an article,
	 * blog or video, and containers recurse. Example: a container holding a story with an article
	 * link and a feature with a gallery link adds only the story's URL.
	 */
	private void findUrls(List<Item> items, List<String> urlList, boolean offline) {
		if (items == null)
			return;

		for (Item item : items) {
			if (item == null) {
				continue;
			}
			if (item instanceof HomepageStory) {
				// With offline true, the offline link is used when present. Otherwise the regular
				// link is used.
				Link link = offline && ((HomepageStory) item).getOfflineLink() != null ? ((HomepageStory) item)
						.getOfflineLink() : ((HomepageStory) item).getLink();
				if (link != null)
					if (isValidArticlesListType(link.getType()))
						urlList.add(link.getUrl());
			} else if (item instanceof Feature) {
				Feature feature = (Feature) item;
				for (BaseFeatureItem featureItem : feature.getItems()) {
					if (featureItem instanceof FeatureItem) {
						Link link = offline && ((FeatureItem) featureItem).getOfflineLink() != null ? ((FeatureItem) featureItem)
								.getOfflineLink() : ((FeatureItem) featureItem).getLink();
						if (link != null )
							if(isValidArticlesListType(link.getType()))
								urlList.add(link.getUrl());
					}
				}
			} else if (item instanceof Container) {
				findUrls(((Container) item).getItems(), urlList, offline);
			}
		}
	}

	private static boolean isValidArticlesListType(LinkType type) {
		return LinkType.ARTICLE == type || LinkType.BLOG == type
				|| LinkType.VIDEO == type;
	}

	@Override
	public Observable<? extends ArticleManager> getArticleManager() {
		return Observable.just(controller.getArticleManager());
	}

	@Override
	public SectionsMenuManager getSectionsMenuManager() {
		return controller.getSectionsMenuManager();
	}

	/**
	 * Null or empty hides the tab bar. Otherwise tabs are rebuilt only when names differ from the
	 * current tabs in order or count. Example: tabs [A,B] with sections [A,B] skip the rebuild.
	 * Sections [A,B,C] pass the loop, but a name remains, so the tabs are rebuilt.
	 */
	protected void updateSubsections(Collection<String> sections) {
		if (sections == null || sections.isEmpty()) {
			hideTabLayout();
			return;
		}

		showTabLayout();

		// do not update tabs if they are already in place
		Iterator<String> sectionsIter = sections.iterator();
		boolean hasAllTabs = true;
		if (appBar.getTabCount() > 0) {
			for (int i = 0; i < appBar.getTabCount(); i++) {
				if (sectionsIter.hasNext()) {
					String tabName = sectionsIter.next();
					TabLayout.Tab tab = appBar.getTabAt(i);
					if (tab != null && TextUtils.equals(tabName, tab.getText())) {
						continue;
					}
				}
				hasAllTabs = false;
				break;
			}
		} else {
			hasAllTabs = false;
		}
		if (hasAllTabs && !sectionsIter.hasNext()) {
			return; // all tabs are already there - do not update
		}

		// The listener is detached while tabs are rebuilt, so building them does not pass taps to
		// the sections fragment or plugins.
		appBar.removeOnTabSelectedListener(this);
		appBar.setTabs(sections);
		appBar.addOnTabSelectedListener(this);
		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.updateSubsections(sections, appBar);
		}
	}

	private void hideTabLayout() {
		appBar.hideTabLayout();
		// The toolbar keeps its own elevation while the tab bar is hidden. showTabLayout sets it
		// back to 0 so the shadow sits under the tabs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbarStateModel
					.getToolbar()
					.setElevation(
							getResources().getDimensionPixelSize(
									R.dimen.mc_toolbar_elevation));
		}
	}

	/**
	 * Null selects the first tab. Otherwise the first tab with that name is selected if it is not
	 * already. If the matching tab is already selected, or no tab matches, the selection stays as
	 * it is.
	 */
	protected void setCurrentSubsection(String subsection) {
		showTabLayout();

		if (subsection == null) {
			setInitialTab();
			return;
		}

		final int tabCount = appBar.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			final TabLayout.Tab tab = appBar.getTabAt(i);
			if (tab != null) {
				final CharSequence text = tab.getText();
				final String tabName = text == null ? null : text.toString();
				if (subsection.equals(tabName)
						&& !tab.isSelected()) {
					tab.select();
					return;
				}
			}
		}
	}

	protected void setInitialTab() {
		// Selects tab 0 when the app bar has children. Every plugin then gets its own chance to
		// set the initial tab.
		if (appBar != null && appBar.getChildCount() > 0) {
			final TabLayout.Tab currentTab = appBar.getTabAt(0);
			if (currentTab != null && !currentTab.isSelected()) {
				currentTab.select();
			}
		}
		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.setInitialTab(appBar);
		}
	}

	protected void showTabLayout() {
		appBar.showTabLayout();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbarStateModel.getToolbar().setElevation(0);
		}
	}

	/**
	 * Ignores a null section and any progress outside 0..1. Example: section B at index 1 with
	 * progress 0.5 places the indicator halfway between tabs 1 and 2.
	 */
	protected void onSubsectionsTransit(String section, float progress) {
		if (section == null) {
			return;
		}

		if (progress < 0 || progress > 1) {
			return;
		}

		final int tabCount = appBar.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			final TabLayout.Tab tab = appBar.getTabAt(i);
			if (tab != null) {
				final CharSequence tabText = tab.getText();
				if (tabText != null) {
					final String tabName = tabText.toString();
					if (!TextUtils.isEmpty(tabName) && section.equals(tabName)) {
						appBar.setTabScrollPosition(i, progress, true);
						return;
					}
				}
			}
		}
	}

	@Override
	public void openSection(String section, String title) {
		final FragmentManager fm = getSupportFragmentManager();

		// The tag has the form section/<id>, for example section/news. It is both the back stack
		// name and the key used to return to an open section.
		final String tag = getSectionTag(section);
		final boolean notify = backStackChangeListener.isNotifyFragmentChange();
		// Flag 0 pops down to the named entry and keeps it. If the section is already in the stack
		// this is all that happens, and the listener pushes the revealed fragment.
		final boolean popped = fm.popBackStackImmediate(tag, 0);
		backStackChangeListener.setNotifyFragmentChange(notify);

		if (popped) {
			return;
		}

		// A new section front goes on the back stack under its tag. The toolbar switches to
		// single-section icons, and the follow control reflects the stored state.
		setupTitle(title);
		final SingleSectionFrontFragment singleSectionFragment = SingleSectionFrontFragment
				.create(section, title);
		fm.beginTransaction().addToBackStack(tag)
				.replace(content.getId(), singleSectionFragment)
				.commit();
		fragmentSubject.onNext(singleSectionFragment);
		setMenuIcons(false, true);
		setFollowedState(section);

		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.openSection(section, title);
		}
	}

	private void setFollowedState(String sectionId) {
		YourNewsTopicsConfig yourNewsTopicsConfig =
				((IMainApp) getApplicationContext()).getConfigManager().getYourNewsTopicsConfig();
		TopicToFollow topicToFollow = BasePrefUtils.getFollowState(this,
				sectionId, yourNewsTopicsConfig);

		// A null TopicToFollow means the section is not a followable topic, so the follow control
		// is hidden.
		if(null == topicToFollow){
			llFollowUnfollow.setVisibility(View.GONE);
		} else {
			llFollowUnfollow.setVisibility(View.VISIBLE);
			imvFollowUnfollow.setSelected(topicToFollow.isSelected());
			tvFollowUnfollow.setText(topicToFollow.isSelected() ? "unfollow" : "follow");
			if (!BasePrefUtils.isAddTopicIndicatorShown(this)) {
				setVisualIndicator(llFollowUnfollow, getResources().getString(R.string.tv_add_topic), Gravity.BOTTOM);
				BasePrefUtils.setAddTopicIndicatorShown(this);
			}
		}
	}

	@Override
	public void openCustomSection(Section section) {
		// The web check comes first, so a path that passes both checks opens as web. A section
		// that passes neither opens nothing, but plugins still receive it.
		if (isWebSection(section)) {
			if (!shouldShowPaywall(section)) {
				controller.getNavigation()
						.openWebView(this, section.getSectionName().toUpperCase(), section.getSectionPath(), null, section.getSectionId());
			}
		} else if (isNativeCustomSection(section)) {
			openNativeCustomSection(section);
		}

		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.openCustomSection(section);
		}
	}

	private boolean shouldShowPaywall(Section section) {
		// Only paths containing the edition marker are metered, under the fixed code paidOnly. At
		// the limit the blocking screen starts, and true stops the web view from opening.
		String sUrl = section.getSectionPath();
		if (!TextUtils.isEmpty(sUrl)  && sUrl.contains("edition=enewspaper") ) {
			if (((IMainApp)getApplication()).getMainAppController().getPaywallManager()
					.isAtLimit(new PaywallArticleMeta(section.getSectionPath(), "paidOnly"))) {
				startActivity(((IMainApp)getApplication()).getMainAppController().getPaywallManager()
						.getBlockingActivityIntent(this, "paidOnly"));
				return true;
			}
		}
		return false;
	}
	protected void openNativeCustomSection(Section section){

	}
	protected boolean isWebSection(Section section) {
		// A WEB section needs a path that URLUtil accepts as a valid URL.
		return section.getLinkType() == Section.Type.WEB && URLUtil.isValidUrl(section.getSectionPath());
	}

	protected boolean isNativeCustomSection(Section section){
		// A WEB section with a path starting with the native custom scheme string is sent to
		// openNativeCustomSection, which is empty here.
		return section.getLinkType() == Section.Type.WEB && section.getSectionPath().startsWith(getString(R.string.native_custom_sections_scheme));
	}

	private String getSectionTag(String section) {
		return "section" + "/" + section;
	}

	@Override
	public AdViewFactory getAdViewFactory() {
		return controller.getAdViewFactory();
	}

	protected boolean isNotificationSettingsOnTop() {
		// True when any plugin asks for notification settings on top. With no plugins installed it
		// is false.
		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			if (plugin.isNotificationSettingsOnTop()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Fragment openAlertsList() {
		final FragmentManager fm = getSupportFragmentManager();
		Fragment contentFragment = fm.findFragmentById(content.getId());

		// Returns null when the notifications list is already shown, so showFragment pushes
		// nothing.
		if (contentFragment instanceof NotificationsFragment) {
			// already here, do nothing
			return null;
		}

		unwindBackStack();

		final FragmentTransaction ft = fm.beginTransaction();
		final NotificationsFragment notificationsFragment = new NotificationsFragment();
		// The list is created without its header. The settings position comes from the plugins.
		notificationsFragment.showHeader(false);
		notificationsFragment
				.showSettingsOnTop(isNotificationSettingsOnTop());
		ft.replace(content.getId(), notificationsFragment).commit();
		controller.getMainTracker().trackAlertsPageView();
		fragmentSubject.onNext(notificationsFragment);
		return notificationsFragment;
	}

	@Override
	public Fragment openAlertsSettings() {
		final FragmentManager fm = getSupportFragmentManager();
		final Fragment contentFragment = fm.findFragmentById(content.getId());
		if (isAlertsSettingsFragment(contentFragment)) {
			return null;
		}

		unwindBackStack();

		final FragmentTransaction ft = fm.beginTransaction();
		// The topics screen needs alerts enabled and a plugin reporting topics. Only that screen
		// goes on the back stack, under TAG_ALERT_SETTINGS.
		final Fragment topicsFragment = isAlertsEnabled() && hasAlertTopics() ? getAlertTopicsFragment()
				: getAlertsSettingsFragment();
		ft.replace(content.getId(), topicsFragment);
		if (topicsFragment instanceof AlertTopicsFragment) {
			ft.addToBackStack(TAG_ALERT_SETTINGS);
		}
		ft.commit();
		controller.getMainTracker().trackAlertSettingsPageView();
		fragmentSubject.onNext(topicsFragment);
		return topicsFragment;
	}

	@Override
	public Fragment openAlertsTopics(boolean addTopics) {
		final FragmentManager fm = getSupportFragmentManager();
		final Fragment contentFragment = fm.findFragmentById(content.getId());
		// Returns null when any notifications list is shown. The addTopics flag travels to the new
		// list as the isFromCustomize argument.
		if (contentFragment instanceof NotificationsFragment) {
			return null;
		}

		unwindBackStack();

		final FragmentTransaction ft = fm.beginTransaction();
		final NotificationsFragment notificationsFragment = new NotificationsFragment();
		notificationsFragment.showHeader(false);
		notificationsFragment.showSettingsOnTop(isNotificationSettingsOnTop());
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isFromCustomize", addTopics);
		notificationsFragment.setArguments(bundle);
		ft.replace(content.getId(), notificationsFragment).commit();
		controller.getMainTracker().trackAlertsPageView();
		fragmentSubject.onNext(notificationsFragment);
		return notificationsFragment;
	}

	@Override
	public void openNotification(String url, String type, String title) {
		controller.getNavigation().openNotification(this, url, type);
		// The controller opens the notification first, then every plugin is informed.
		for (MainActivityPlugin plugin : getPlugins(MainActivityPlugin.class)) {
			plugin.openNotification(url, type, title);
		}
	}

	protected boolean isAlertsEnabled() {
		return controller.getAlertsManager().isAlertsEnabled();
	}

	@Override
	public AlertsSettings getAlertsSettings() {
		return controller.getAlertsManager();
	}

	public PaywallManager getPaywallManager() {
		return controller.getPaywallManager();
	}

	@Override
	public Observable<? extends AlertManager> getAlertManager() {
		return Observable.just(controller.getAlertsManager());
	}

	@Override
	public void sendException(Throwable ex) {
		controller.getCrashWrapper().sendException(ex);
	}

	@Override
	public boolean canSaveSectionsPageResponseInBundle() {
		// True only below API 24.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	@Override
	public void onTitleChanged(Object tag, String theme, String section,
			String title, String adKey) {
		// Tracks the shown section. The footer ad is refreshed only when an ad key is given.
		controller.getMainTracker().trackSectionShown(this, section, title,
				adKey);

		if (footerAd != null && adKey != null) {
			footerAd.refresh(adKey);
		}
	}

	@Override
	public void onAdKeyChanged(Object tag, String adKey) {
	}

	@Override
	public void onPageChanged(int page) {
	}

	@Override
	public void onPageScrollFinished(int page) {
		InterstitialAdManager manager = ((IMainApp) getApplication())
				.getMainAppController().getInterstitialAdManager();
		// The interstitial manager decides from the page number whether an ad may show now.
		// Without a manager nothing happens.
		if (manager != null && manager.canShowNow(page, true)) {
			manager.showInterstitialAd();
		}
	}

	@Override
	public void onPageResponseSuccess(String sectionName, String adKey, PageBuilderAPIResponse pageBuilderAPIResponse) {
		if (footerAd != null && adKey != null) {
			// A single section front always refreshes the ad. On section fronts only the response
			// for the pager's current section does, compared ignoring case.
			final Fragment fragment = fragmentSubject.getValue();
			if (fragment instanceof SingleSectionFrontFragment) {
				footerAd.refresh(adKey);
			} else if (fragment instanceof SectionFrontsFragment) {
				final SectionFrontsFragment rootFragment = (SectionFrontsFragment) fragment;
				final SectionsPagerView pager = rootFragment.getPager();
				final String currentSectionName = pager.getSectionTitle();

				if (sectionName != null && sectionName.equalsIgnoreCase(currentSectionName)) {
					footerAd.refresh(adKey);
				}
			}
		}
	}

	@Override
	public void logExtras(String pageUri) {
	}

	@Override
	public void onRefreshSFPage(String pageUri) {
	}

	@Override
	public boolean isPhone() {
		return true;
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reselects the current top tab before the base class handles the change. A missing tab
		// skips the reselect.
		final AppBarLayoutWithTabs appBar = this.appBar;
		final int currentPosition = appBar.getSelectedTabPosition();
		final TabLayout.Tab currentTab = appBar.getTabAt(currentPosition);

		if (currentTab != null) {
			currentTab.select();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public NightModeManager getNightModeManager() {
		return nightModeManager;
	}

	@Override
	public void showToolbars() {
	}

	/**
	 * On every back stack change: pushes the content fragment unless muted, shows the up button
	 * while entries remain, and lays out the title to match.
	 */
	private class FragmentsBackStackListener
			implements FragmentManager.OnBackStackChangedListener {
		private boolean notifyFragmentChange = true;

		@Override
		public void onBackStackChanged() {
			FragmentManager fm = getSupportFragmentManager();
			final Fragment contentFragment = fm
					.findFragmentById(content.getId());
			if (contentFragment != null && notifyFragmentChange) {
				fragmentSubject.onNext(contentFragment);
			}
			final boolean switchToUpButton = fm.getBackStackEntryCount() > 0;
			toolbarStateModel.setShowHomeUp(switchToUpButton);
			setTitleAlignment(switchToUpButton, contentFragment);
		}

		private boolean isNotifyFragmentChange() {
			return notifyFragmentChange;
		}

		private void setNotifyFragmentChange(boolean notifyFragmentChange) {
			this.notifyFragmentChange = notifyFragmentChange;
		}

		/**
		 * With entries on the stack, settings is hidden. Search results show the expanded search
		 * view. Other screens align the title to the start. At the root the title is centred, and
		 * search and settings are shown.
		 */
		private void setTitleAlignment(boolean switchToUpButton, Fragment contentFragment) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			if (switchToUpButton) {
				ivSettings.setVisibility(View.GONE);
				if (contentFragment instanceof SearchFragment) {
					searchView.setVisibility(View.VISIBLE);
					searchView.setIconified(false);
				} else {
					searchView.setVisibility(View.GONE);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.addRule(RelativeLayout.ALIGN_PARENT_START);
					titleTextView.setLayoutParams(params);
				}
			} else {
				searchView.setVisibility(View.VISIBLE);
				ivSettings.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				titleTextView.setLayoutParams(params);
			}
		}
	}


	/**
	 * Hides the soft keyboard only when a view has focus, since the window token comes from that
	 * view.
	 */
	private void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no views has focus:
		View currentFocusedView = activity.getCurrentFocus();
		if (currentFocusedView != null) {
			inputManager.hideSoftInputFromWindow(
					currentFocusedView.getWindowToken(), 0);
		}
	}

	protected MainAppController getController() {
		return controller;
	}

	@Override
	public AudioView getAudioView() {
		return null;
	}

	@Override
	public String getLiveBlogSvcUrl() {
		return null;
	}

	@Override
	public SectionsPagerView getPager() {
		return null;
	}

	/**
	 * Called from the filter button with false.
	 */
	@Override
	public abstract void onCustomizeTopics(boolean fromSettings);

	@Override
	public SectionFragmentFactory getSectionFragmentFactory() {
		// A new factory is created on each call, bound to this activity.
		return new DefaultSectionFragmentFactory(this);
	}

	@Override
	public FooterAd getFooterAd() {
		return this.footerAd;
	}

	protected void checkUpdateAvailable() {
		// Compares the installed version code with the config's. Example: config 12 and installed
		// 11 give delta 1, a recommended dialog whose negative button only dismisses. Installed 10
		// gives delta 2, a required dialog whose negative button finishes the activity. A delta of
		// 0 or less shows nothing.
		if (getResources().getBoolean(R.bool.update_dialog_enabled)) {
			if (!updateShown && (updateDialog == null || !updateDialog.isShowing())) {
				try {
					final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					final AppConfig appConfig = (AppConfig) ((IMainApp) getApplication()).getConfigManager().getAppConfig();
					final int versionDelta = appConfig.getVersionCode() - versionCode;

					if (versionDelta > 0) {
						updateDialog = new AlertDialog.Builder(this)
								.setTitle(getString(versionDelta > 1 ? R.string.update_dialog_title_required : R.string.update_dialog_title_recommended))
								.setCancelable(false)
								.setMessage(versionDelta > 1 ? getString(R.string.update_dialog_message_required)
										: getString(R.string.update_dialog_message_recommended))
								.setPositiveButton(getString(R.string.update_dialog_update), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										openPlayStore(appConfig);
									}
								}).setNegativeButton(versionDelta > 1 ? getString(R.string.update_dialog_cancel_required)
										: getString(R.string.update_dialog_cancel_recommended), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateShown = true;
										if (versionDelta > 1) {
											BaseMainActivity.this.finish();
										}
									}
								}).show();
					}
				} catch (PackageManager.NameNotFoundException ignore) {
				}
			}
		}
	}

	/**
	 * Tries the configured store link followed by the package name. If no activity handles it, the
	 * store's web page for the package opens instead.
	 */
	private void openPlayStore(AppConfig appConfig) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getAppStoreLink() + appConfig.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appConfig.getPackageName())));
		}
	}

	/**
	 * Runs only for a logged-in user with a non-empty id. On success the server's topics replace
	 * the stored selection. A failure is only logged.
	 */
	public void getTopics() {
		if (PaywallHelper.getInstance().isUserLoggedIn() && !TextUtils.isEmpty(DataHelper.getLoggedInUser().getUserId())) {
			String user_id = DataHelper.getLoggedInUser().getUserId();
			PaywallHelper.getInstance().getAPIManager().getTopic(user_id, new IResponseListener() {
				@Override
				public void onFailure(String errorMsg) {
					Log.i("Topic_API", "Failure");
				}

				@Override
				public void onSuccess(IDefaultAPIResponse response) {
					BasePrefUtils.setPrefSelectedTopics(BaseMainActivity.this, ((GetTopics) response).topics);
				}
			});
		}
	}

	/**
	 * Sends the given list as the user's topics. The result is only logged.
	 */
	public void postTopic(ArrayList<String> selectedArrayList) {
		if (PaywallHelper.getInstance().isUserLoggedIn() && !TextUtils.isEmpty(DataHelper.getLoggedInUser().getUserId())) {
			String user_id = DataHelper.getLoggedInUser().getUserId();
			PaywallHelper.getInstance().getAPIManager().postTopic(selectedArrayList, user_id, false, new IResponseListener() {
				@Override
				public void onFailure(String errorMsg) {
					Log.i("Topic_API", "Failure");
				}

				@Override
				public void onSuccess(IDefaultAPIResponse response) {
					Log.i("Topic_API", "Success");
				}
			});
		}
	}

	protected abstract SectionsScrollOnTrackEventListener getSectionsScrollOnTrackEventListener();

    public abstract void trackSaveAction(ArticleModel model, String sectionName);

	/**
	 * A URL counts as unsaved while the saved set is not yet loaded, so the call saves it. The
	 * local set changes only after the article manager emits, and only once it is loaded. On error
	 * the visible fragment is told to re-read its saved state.
	 */
	@Override
	public void saveArticle(final String articleUrl) {
		// Fixed at call time. The request asks for the opposite state, so a saved URL is unsaved
		// and an unsaved one is saved.
		final boolean isSaved = savedArticleSet != null && savedArticleSet.contains(articleUrl);

		saveSubscription = ((IMainApp) getApplication()).getMainAppController()
				.getArticleManager()
				.setUserArticleStatusFromSection(!isSaved, articleUrl, UserArticleStatus.Type.FAVORITE)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ArticleModel>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// After a failure the visible fragment re-reads its saved state, so its
						// icons match the stored data again.
						Toast.makeText(BaseMainActivity.this, R.string.save_error, Toast.LENGTH_SHORT).show();
                        onSavedStateChanged();
					}

					@Override
					public void onNext(ArticleModel articleModel) {
						// isSaved true means the set was loaded, so the removal needs no null
						// check.
						if (isSaved) {
							savedArticleSet.remove(articleUrl);
							Toast.makeText(BaseMainActivity.this, R.string.removed_from_saved, Toast.LENGTH_LONG).show();
						} else {
							if (savedArticleSet != null)
								savedArticleSet.add(articleUrl);
							Toast.makeText(BaseMainActivity.this, R.string.added_to_saved, Toast.LENGTH_LONG).show();
							String sectionKey = null;
							// The tracked section key is the ad key of a single section front. It
							// is null on other screens.
							if (mFragment instanceof SingleSectionFrontFragment)
								sectionKey = ((SingleSectionFrontFragment) mFragment).getAdKey();
							trackSaveAction(articleModel, sectionKey);
						}
					}
				});
	}

    @Override
    public boolean isArticleSaved(String articleUrl) {
        // False while the saved set has not loaded yet.
        return savedArticleSet != null && savedArticleSet.contains(articleUrl);
    }

    /**
     * Refreshes saved icons on a single section front, or on the current page of the section
     * fronts pager. Other screens are left as they are.
     */
    private void onSavedStateChanged() {
        if (mFragment instanceof SingleSectionFrontFragment) {
            ((SingleSectionFrontFragment) mFragment).updateSavedState();
        }
        if (mFragment instanceof SectionFrontsFragment) {
            BaseSectionFragment fragment = ((SectionFrontsFragment) mFragment).getPager().getCurrentFragment();
            if (fragment instanceof SingleSectionFrontFragment) {
                ((SingleSectionFrontFragment) fragment).updateSavedState();
            }
        }
    }

	/**
	 * Called after a follow toggle with the section title and the stored follow result.
	 */
	protected abstract void trackTopicFollow(String sectionName, boolean followed);

}
