/*
 * Application class that builds the app's shared services when the process starts, and keeps
 * background sync and paywall state in step as the app moves between foreground and background.
 * onCreate wires one request queue, one disk cache and one image loader into the content manager
 * and LatAppController. It then sets up preferences, paywall, analytics, ads and data migration,
 * and only after that runs BaseApplication's own onCreate. The static instance and the sync
 * settings registered as the SyncSettings default are shared with code that holds no reference to
 * this object. Process lifecycle callbacks reload configuration after each return from the
 * background, and the inner state listener reschedules sync and may show an update dialog or a
 * login reminder on resume.
 */
package com.dorbeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.amazon.device.ads.AdRegistration;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.config.AdsA9Config;
import com.dorbeza.config.AppConfig;
import com.dorbeza.content.LatArticleFactory;
import com.dorbeza.content.LatConfigManager;
import com.dorbeza.content.LatContentManager;
import com.dorbeza.content.LatMenuFactory;
import com.dorbeza.content.LatPageFactory;
import com.dorbeza.content.LatSyncer;
import com.dorbeza.migration.FavoritesMigrator;
import com.dorbeza.migration.UserMigrator;
import com.dorbeza.paywall.network.LATAPIManager;
import com.dorbeza.settings.PrefUtils;
import com.dorbeza.tracking.TrackingDataProviderImpl;
import com.main.paywall.PaywallHelper;
import com.main.paywall.ui.BillingBaseActivity;
import com.main.paywall.ui.ThankYouActivity;
import com.selrator.BaseApplication;
import com.selrator.IMainApp;
import com.selrator.MainAppController;
import com.selrator.cache.DbCacheManager;
import com.selrator.config.Section;
import com.selrator.config.SyncConfig;
import com.selrator.content.ContentManager;
import com.selrator.content.ContentManagerEnvironment;
import com.selrator.content.SettingsBasedContentManagerEnvironment;
import com.selrator.dialogs.AppDialog;
import com.selrator.network.DefaultImageResizerConfig;
import com.selrator.network.ImageResizerProxy;
import com.selrator.notifications.DefaultNotificationBuilderProvider;
import com.selrator.settings.UserPreferencesObserver;
import com.selrator.sync.OfflineModeSyncSettings;
import com.selrator.sync.SyncSettings;
import com.selrator.sync.Syncer;
import com.selrator.sync.SyncerProvider;
import com.selrator.sync.syncadapter.SyncAdapterManager;
import com.evrerel.android.commons.util.DeviceUtils;
import com.evrerel.android.commons.util.Utils;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.evrerel.flagship.json.mapper.UrlResolver;
import com.lorvalor.android.volley.RequestQueue;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.BasicNetwork;
import com.lorvalor.android.volley.toolbox.HurlStack;
import com.lorvalor.android.volley.toolbox.ImageLoader;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class LatApp extends BaseApplication implements IMainApp, SyncerProvider, UserPreferencesObserver, LifecycleObserver, SectionApplication {

	/**
	 * Set at the start of onCreate and read by getGlobalContext and getConfig; it is null before
	 * onCreate runs.
	 */
	public static LatApp instance;
	private RequestQueue mRequestQueue;
	private AnimatedImageLoader mImageLoader;
	private LatConfigManager configManager;
	private MainAppController mainAppController;
	private SyncAdapterManager mSyncAdapterManager;
	private SyncSettings mSyncSettings;
    private LatContentManager mContentManager;
    private ContentManagerEnvironment mContentManagerEnvironment;
    private Syncer syncer;
	/**
	 * True while the configuration is current: construction and each ON_RESUME set it, and
	 * ON_PAUSE clears it so the next resume reloads.
	 */
	private boolean mConfigJustLoaded = false;
    private MeldelioMeasurement measurement;

    /**
     * Static so the single disk cache is the same one used by the request queue and by the content
     * manager.
     */
    private static DbCacheManager mCacheManager;
	private NotificationBuilderProvider notificationBuilderProvider;
	/**
	 * Built in onCreate, and rebuilt on resume if it is null, before being handed to
	 * PaywallHelper.
	 */
	protected LATAPIManager latApiManager;

	@Override
	public void onCreate() {
		// The crash reporter's user identifier is the device's unique id, so reports can be
		// grouped per device.
		CrashWrapper.setUserIdentifier(DeviceUtils.getUniqueDeviceId(getApplicationContext()));
		// Installs a ViewPump interceptor so inflated views pick up custom fonts from the fontPath
		// attribute.
		ViewPump.init(ViewPump.builder()
				.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
						.setFontAttrId(R.attr.fontPath)
						.build()))
				.build());

		// The lazy getter creates and registers default sync settings here, before any other setup
		// reads them.
		mSyncSettings = getSyncSettings();
        instance = this;
		configManager = new LatConfigManager(this);
		// Marked true so that the first process-level ON_RESUME does not call loadConfigs again
		// right after the manager was constructed.
		mConfigJustLoaded = true;
		setupLifecycleListener();
		mCacheManager = new DbCacheManager(this, new File(getFilesDir(), "images"));
		// Requests go through the DbCacheManager disk cache and a network layer in which
		// ImageResizerProxy wraps the HttpURLConnection-based HurlStack.
		mRequestQueue =
				new RequestQueue(mCacheManager, new BasicNetwork(new ImageResizerProxy(new HurlStack(), new DefaultImageResizerConfig(this))), 2);
		// The queue must be started before the page and article factories below begin queuing
		// requests on it.
		mRequestQueue.start();
		// With NoInMemoryCache every memory lookup misses, so images are served from the disk
		// cache or the network.
		mImageLoader = new AnimatedImageLoader(mRequestQueue, new NoInMemoryCache(), null);
		// Replaces the settings from the lazy getter with a new GlobalAppSettings instance and
		// makes it the default that updateAndScheduleBackgroundSync reads.
		mSyncSettings = new OfflineModeSyncSettings("GlobalAppSettings");
		SyncSettings.setDefaultInstance(mSyncSettings);

        mSyncAdapterManager = new SyncAdapterManager(this, getString(R.string.app_name));
        // Initial period of 180000 ms (3 minutes); updateAndScheduleBackgroundSync later replaces
        // it with the interval computed from config.
        mSyncAdapterManager.setPeriodic(TimeUnit.MINUTES.toMillis(3));

        mContentManagerEnvironment = new SettingsBasedContentManagerEnvironment(this, mSyncSettings);
        // The content manager shares the same cache, queue, image loader and sync settings, so
        // every screen sees one content store.
        mContentManager = new LatContentManager(this, mCacheManager, new LatPageFactory(this, mRequestQueue), new LatArticleFactory(this, mRequestQueue), new LatMenuFactory(this), mContentManagerEnvironment, mImageLoader, mSyncSettings);
        mContentManager.start();
        notificationBuilderProvider = new DefaultNotificationBuilderProvider(this);
        // The controller must be built after the content manager, which it uses as its page,
        // article and sections-menu manager.
        mainAppController = new LatAppController(this, mRequestQueue, mImageLoader, mContentManager, notificationBuilderProvider);
		mSyncSettings = getSyncSettings();
		// Runs after configManager and mSyncSettings exist, because it reads section lists and
		// writes per-section sync flags.
		setDefaultPrefs();
		mainAppController.getAlertsManager().syncPushProviders();
		//add default values of preference
        PreferenceManager.setDefaultValues(this, R.xml.settings_preferences, false);
        // With readAgain false, setDefaultValues only fills keys that have no stored value, so
        // user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings_offline_preferences, false);
		//initialise API Manager
		latApiManager = new LATAPIManager(this, getConfigManager().getAppConfig());

		//Initialise the PaywallHelper
		PaywallHelper.getInstance().init(getApplicationContext(), getConfigManager().getAppConfig().getPaywall(), LatApp.this.getString(R.string.app_base64_public_key),latApiManager);

		//MELDELIO-REPORTING
		MeldelioMeasurement.initialize(getApplicationContext(),BuildConfig.DEBUG, 8, new TrackingDataProviderImpl(getApplicationContext()));
		// comScore Setup
        PublisherConfiguration publisherConfiguration = new PublisherConfiguration.Builder() // create an object that uses the builder pattern to configure the Analytics SDK
                .publisherId(getString(R.string.COMSCORE_PUBLISHER_ID))
                .publisherSecret(getString(R.string.COMSCORE_PUBLISHER_SECRET))
                .applicationName(getString(R.string.COMSCORE_APP_NAME))
                .build(); // create and return the PublisherConfiguration
		// Registers the publisher configuration built above; the analytics SDK starts collecting
		// only after start is called.
		Analytics.getConfiguration().addClient(publisherConfiguration);
		Analytics.start(this);
		//initialize amazon A9 ads SDK
		initializeA9();
        //Migrate User data
		UserMigrator.migrateUser(LatApp.this);
		//Favorites Migration
		FavoritesMigrator.importFavorites(this);

		// BaseApplication's onCreate runs last, so any getter it calls returns objects that are
		// already set up.
		super.onCreate();

	}

	@Override
	public MainAppController getMainAppController() {
		return mainAppController;
	}

	@Override
	public ContentManager getContentManager() {
		return mContentManager;
	}

	@Override
	public LatConfigManager getConfigManager() {
		return configManager;
	}

	/**
	 * Lazily creates the GlobalAppSettings sync settings and registers them as the SyncSettings
	 * default the first time this is called.
	 */
	public SyncSettings getSyncSettings() {
		if (mSyncSettings == null) {
			mSyncSettings = new OfflineModeSyncSettings("GlobalAppSettings");
			SyncSettings.setDefaultInstance(mSyncSettings);
		}
		return mSyncSettings;
	}

	@Override
	public BaseAppStateListener createAppStateListener() {
		return new LatAppStateListener(getSyncSettings());
	}

    /**
     * Receives app-level resume and pause events; it reschedules sync on both, and on resume also
     * refreshes the paywall and may show a dialog.
     */
    private class LatAppStateListener extends BaseAppStateListener {

        /**
         * One dialog instance is reused for every update prompt, so its visibility decides whether
         * another prompt may be shown.
         */
        AppDialog updateOrReviewDialog;

        public LatAppStateListener(SyncSettings syncSettings) {
            super(syncSettings, LatApp.this);
        }

        @Override
        protected void onApplicationResume(Activity activity) {
            super.onApplicationResume(activity);

            // The sync interval is recomputed on each resume because foreground and background
            // intervals can differ.
            updateAndScheduleBackgroundSync();
			//update latapimanager if null, init paywall
			if (!(activity instanceof BillingBaseActivity)) {
				// This block is skipped while a BillingBaseActivity is resumed; otherwise the
				// paywall is reinitialized with the current config on each resume.
				if (latApiManager == null) {
					latApiManager = new LATAPIManager(getApplicationContext(), getConfigManager().getAppConfig());
				}
				PaywallHelper.getInstance().init(getApplicationContext(), getConfigManager().getAppConfig().getPaywall(), LatApp.this.getString(R.string.app_base64_public_key), latApiManager);
			}
            // When the update dialog is shown, the login reminder check below is skipped on this
            // resume.
            boolean updateRequired = isUpdateRequired(getApplicationContext());
            if (updateRequired) {
                showAppDialog(activity, AppDialog.UPDATE_APP, "update-app-dialog");
            }

            // The reminder is checked only when no update is required, as the update dialog is not
            // yet visible right after its show, and no update or review dialog is currently visible.
            if (!updateRequired && (updateOrReviewDialog == null || (updateOrReviewDialog != null && !updateOrReviewDialog.isVisible()))) {
                showReminderPopupActivityIfAny(activity, getConfigManager().getAppConfig().getPaywall().getReminderPopUpIntervalInHrs(),
                        getConfigManager().getAppConfig().getPaywall().shouldShowReminder());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
        }

        @Override
        protected void onApplicationPause(Activity activity) {
            super.onApplicationPause(activity);
            // Pausing also recomputes the interval, so the background sync cycle takes over once
            // the app leaves the foreground.
            updateAndScheduleBackgroundSync();
        }

        /**
         * Shows the dialog only if it is not already visible and the activity is a
         * FragmentActivity whose state is not yet saved, because showing a fragment after state is
         * saved throws IllegalStateException.
         */
        private void showAppDialog(Activity activity, int screenType, String tag) {

            if (updateOrReviewDialog == null) {
                updateOrReviewDialog = new AppDialog();
            }

            if (!updateOrReviewDialog.isVisible() && activity instanceof FragmentActivity && !((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
                Bundle bundle = new Bundle();
                // AppDialog reads the screen type and the preference file name from these
                // arguments.
                bundle.putInt("param_screenType", screenType);
                bundle.putString("param_pref_file_name", "GlobalAppSettings");
                updateOrReviewDialog.setArguments(bundle);
                updateOrReviewDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
            }
        }

        /**
         * Compares the installed version code with the one in app config; installed 203 against
         * config 204 gives true. Any exception, such as a missing config, leaves the result false.
         */
        private boolean isUpdateRequired(Context context) {
            boolean updateRequiredFlag = false;
            try {
                int versionCode = Utils.getAppVersionCode(context);
                if (versionCode < getConfigManager().getAppConfig().getVersionCode()) {
                    updateRequiredFlag = true;
                }
            } catch (Exception e) {
                //ignore, set updateRequired to false by default
            }
            return updateRequiredFlag;
        }
    }

    /**
     * Returns the Application instance as a Context; it is null if called before onCreate.
     */
    public static Context getGlobalContext() {
        return instance;
    }

    @Override
	public Observable<Boolean> isSyncInProgress() {
		// Sync progress is reported through the content manager's tracking filter running status
		// observable.
		return getContentManager().getTrackingFilterRunningStatus();
	}

	@Override
	public void updateAndScheduleBackgroundSync() {
		// The true argument and the cellular flag feed getSyncCycle, which picks between the
		// foreground and background intervals from config.
		long syncInterval = SyncSettings.getDefaultInstance().getSyncCycle(this, getConfigManager().getAppConfig().getForegroundSyncInterval(),
				getConfigManager().getAppConfig().getBackgroundSyncInterval(), true, mContentManagerEnvironment.canSyncOnCellular());

		// A positive interval reschedules periodic sync and also syncs sections at once; zero or a
		// negative value cancels periodic sync.
		if (syncInterval > 0) {
			mSyncAdapterManager.setPeriodic(syncInterval);
			mContentManager.syncSections();
		} else {
			mSyncAdapterManager.cancel();
		}
	}

    /**
     * Image cache that never stores anything: getBitmap always returns null and putBitmap drops
     * the bitmap.
     */
    private static class NoInMemoryCache implements ImageLoader.ImageCache {
        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {}
    }

    /**
     * Does nothing when the A9 config is missing or disabled. It registers with the built-in
     * sample key or the configured app key, and testMode switches both logging and testing.
     */
    private void initializeA9() {
        final AdsA9Config adsA9 = getConfigManager().getAppConfig().getAdsA9();
        boolean isEnabled = adsA9 != null && adsA9.getEnabled();
        if(isEnabled) {
            if(adsA9.getEnableSampleTestIds()) {
                AdRegistration.getInstance(getString(R.string.a9_sample_app_key), this);
            } else {
                AdRegistration.getInstance(adsA9.getAppKey(), this);
            }
            AdRegistration.enableLogging(adsA9.getTestMode());
            AdRegistration.enableTesting(adsA9.getTestMode());
            // Optional: allows a9 access to user's GPS coordinates for targeted advertising
            AdRegistration.useGeoLocation(true);
        }
    }

	@Override
	public boolean shouldSuppressAds() {
		// Ads are suppressed exactly when BaseApplication reports targeting as disabled.
		return super.isTargetingDisabled();
	}

    @Override
    public boolean shouldUseLegacyPlayer() {
		return false;
    }

    @Override
    public Syncer getSyncer() {
        // Created on first request and reused after that; it depends on mContentManager, which
        // onCreate sets.
        if ( syncer == null ) {
            syncer = new LatSyncer( mContentManager );
        }
        return syncer;
    }

	/**
	 * Shows the login reminder at most once per interval. For 24 hours the gap is 24*60*60*1000 =
	 * 86,400,000 ms, so a reminder last shown at T can show again once now is at least
	 * T+86,400,000.
	 */
	private void showReminderPopupActivityIfAny(Activity activity, int reminderIntervalHrs, boolean showReminderFlagFromConfig) {

		if (showReminderFlagFromConfig) {

            //if this sku is used then dont show the login reminder popup
            if (PaywallHelper.getInstance().isSkuEqualsTo("471197198")) {
                // When the paywall reports that particular SKU, no reminder is shown and no
                // timestamp is stored.
                return;
            }

			long currentTimeMillis = System.currentTimeMillis();
			long timeMillis = PrefUtils.getLastReminderPopupTimeMillis(activity.getApplicationContext());

			//first time which means this preference value is not set yet
			if (-1 == timeMillis) {
				// The first check only stores the current time, so unless the interval is zero the
				// reminder waits one full interval.
				PrefUtils.putLastReminderPopupTimeMillis(activity.getApplicationContext(), currentTimeMillis);
				timeMillis = currentTimeMillis;
			}

			// The 60L makes the product a long; in int arithmetic the hours times 3,600,000 would
			// overflow past about 596 hours.
			if (timeMillis + (reminderIntervalHrs * 60L * 60 * 1000) <= currentTimeMillis) {

				// show reminder popup if user not signed in
				if (PaywallHelper.getInstance().shouldShowLoginReminder()) {
					// The timestamp is updated only after a reminder is shown, so while no login
					// reminder is needed the check runs again on each resume.
					activity.startActivity(new Intent(activity, ThankYouActivity.class).putExtra("screen_type", 4));
					//update current time as last seen
					PrefUtils.putLastReminderPopupTimeMillis(activity.getApplicationContext(), currentTimeMillis);
				}
			}
		}
	}

	/**
	 * MultiDex must be installed here, before any class from a secondary dex file is loaded.
	 */
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

    /**
     * Runs its section setup only once. With sections A, B and C and sync config sections A and C,
     * A and C are enabled and B is disabled, then the configured flag is set so later user changes
     * are kept. A null sync list skips the setup and leaves the flag unset, so it is tried again
     * on the next launch.
     */
    private void setDefaultPrefs() {
        PreferenceManager.setDefaultValues(this, R.xml.settings_preferences, false);
        PreferenceManager.setDefaultValues(this, R.xml.settings_offline_preferences, false);
        //default settings for Offline Sync
        List<Section> sections = configManager.getSectionsBarConfig().getSections();
        List<Section> syncSections = configManager.getSyncConfig(this).getSections();
        // Add default sync settings...
        if (syncSections != null && !mSyncSettings.isDefaultsConfigured(this)) {

            for (Section section : sections) {
                Section found = SyncConfig.Companion.findSection(section, syncSections);
                mSyncSettings.setSectionEnabled(this, section.getSectionId(), found != null);
            }
            mSyncSettings.setDefaultsConfigured(this, true);
        }
    }

	/**
	 * Reads through the static instance and returns null if it or its config manager is not yet
	 * set.
	 */
	public AppConfig getConfig() {
		if (instance != null && instance.configManager != null) {
			return instance.configManager.getAppConfig();
		}
		return null;
	}

	/**
	 * Supplies a UrlResolver that returns each URL unchanged.
	 */
	public class ImageUrlResolver {
		private UrlResolver urlResolver = new SimpleUrlResolver();

		public UrlResolver getUrlResolver() {
			return urlResolver;
		}

		private class SimpleUrlResolver implements UrlResolver {
			@Override
			public String resolveUrl(String url) {
				return url;
			}
		}

	}

	private Boolean checkMetaData(String key) {
		try {
			ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return app.metaData.containsKey(key);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}
		return false;
	}

	/**
	 * Observing the process lifecycle means the ON_RESUME and ON_PAUSE handlers below fire for the
	 * whole app, not for each activity.
	 */
	private void setupLifecycleListener() {
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void appInResumeState() {
		if (!mConfigJustLoaded) {
			configManager.loadConfigs(this);
			mConfigJustLoaded = true;
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void appInPauseState() {
		mConfigJustLoaded = false;
	}
}
