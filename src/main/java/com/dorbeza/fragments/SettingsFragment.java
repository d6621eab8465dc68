/*
 * Builds the settings screen from an XML preference resource and keeps its entries in step with
 * paywall login state, offline-sync status and the remote settings config. onCreate loads the
 * preferences and subscribes to the sync running-status stream. When config turns on
 * mOneTrustEnabled, it also asks the helper whether the device is in CA. refreshSettings rebuilds
 * the login, subscription and privacy entries on every resume, after that answer and after a
 * logout. onPreferenceTreeClick routes taps by key to login or logout, host callbacks, sync, an
 * email chooser or an in-app article view. The host activity gets requests through
 * FragmentInteraction, which is set in onAttach and cleared in onDetach.
 */
package com.dorbeza.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.config.AppConfig;
import com.dorbeza.config.SettingsConfig;
import com.dorbeza.paywall.Constants;
import com.dorbeza.settings.OneTrustHelper;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.model.User;
import com.main.paywall.ui.LoginActivity;
import com.selrator.IMainApp;
import com.selrator.articles.ArticlesActivity;
import com.selrator.config.DefaultConfigManager;
import com.selrator.settings.BasePrefUtils;
import com.selrator.settings.UserPreferencesObserver;
import com.selrator.settings.WlPreferenceV1;
import com.selrator.sync.SyncSettings;
import com.selrator.sync.SyncerProvider;
import com.ixtania.onesignal.OneSignalAlertsStorage;
import com.ixtania.onesignal.OneSignalNotificationService;
import com.evrerel.adsinf.util.UIUtil;
import com.evrerel.android.commons.util.DeviceUtils;
import com.lorvalor.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Settings fragment that controls the settings of the app.
 */
public class SettingsFragment extends PreferenceFragment {

	/** These are the screen identifiers and should match the keys in settings_preferences.xml */
	public static final String PREF_CAT_ABOUT = "prefCatAbout";

	/**
	 * Keys below are matched against Preference.getKey() in onPreferenceTreeClick and
	 * findPreference, so each must equal the key used in the preference XML or in refreshSettings.
	 */
	private static final String PREF_LOGIN = "prefLogin";
	public static final String PREF_BUY_SUBSCRIPTION = "prefBuySubscription";
	public static final String PREF_SUBSCRIPTION_TYPE = "prefSubscriptionType";
	public static final String PREF_OFFLINE_READING_SWITCH = "prefOfflineReading";
	public static final String PREF_DOWNLOAD_NOW = "prefDownloadNow";
	public static final String PREF_OFFLINE_READING = "prefOfflineReadingPreferences";
	public static final String PREF_PRIVACY_AND_TERMS = "prefPrivacyAndTerms";
	public static final String PREF_CONTACT_US = "prefContactUs";
	public static final String PREF_TERMS_OF_SERVICE = "prefTermsOfService";
	public static final String PREF_FAQ = "prefFAQ";
	public static final String PREF_DO_NOT_SELL_MY_INFO = "prefDoNotSellMyInfo";
	public static final String PREF_CA_COLLECTION_NOTICE = "prefCaCollectionNotice";

	/**
	 * Host callback; null before attach and after detach, so every use outside the logout dialog
	 * checks it first.
	 */
	private FragmentInteraction listener;
	/**
	 * Kept so onDestroy can unsubscribe from the sync running-status stream; stays null when the
	 * application context offers no such stream.
	 */
	private Subscription syncStatusSubscription;
	/**
	 * Shared by every instance; the pattern prints weekday, month, day, time, zone and year in the
	 * device locale captured when the class loads.
	 */
	public static final SimpleDateFormat LAST_DOWNLOADED_TIME_FORMAT =
			new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.getDefault());

	/**
	 * Read once from SettingsConfig in onCreate; stays false when the config has no settings
	 * block.
	 */
	private boolean mOneTrustEnabled = false;
	/**
	 * Stays false until the helper's callback answers, so while the flag is on the do-not-sell
	 * entry is removed until then.
	 */
	private boolean mOneTrustInCA = false;

	private OneTrustHelper mOneTrustHelper;
	/**
	 * Set only by the Context overload of onAttach; refreshSettings and the click handlers read
	 * config through it.
	 */
	private Context mContext;


	/**
	 * A {@link SettingsFragment} should communicate to its host activity
	 * via this interface.
	 */
	public interface FragmentInteraction {
        /**
         * showProgress brackets the logout work; the other callbacks hand navigation to the host.
         */
        void showMessage(String message);
		void buySubscription(String key);
		void openOfflinePreferencesScreen();
		void showProgress(boolean isProgress);
	}

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences must be inflated before the findPreference calls below, which would
		// otherwise return null.
		super.onCreate(savedInstanceState);
		MeldelioMeasurement.getInstance().trackSettingsPageView();
		addPreferencesFromResource(R.xml.settings_preferences);

		Preference downloadNowPreference = findPreference(PREF_DOWNLOAD_NOW);
		// The subscription updates the Download Now summary each time the sync state changes;
		// onDestroy releases it.
		syncStatusSubscription = subscribeToSyncRunningStatus(getActivity(), downloadNowPreference);
		// "Download Now" and the offline preferences are enabled only while offline reading is on
		setPrefEnabled(PREF_DOWNLOAD_NOW, SyncSettings.getDefaultInstance().isOfflineReadingEnabled(getActivity()));
		setPrefEnabled(PREF_OFFLINE_READING, SyncSettings.getDefaultInstance().isOfflineReadingEnabled(getActivity()));

		// This cast chain requires the application to implement IMainApp with a
		// DefaultConfigManager holding an AppConfig; anything else throws ClassCastException.
		AppConfig appConfig = (AppConfig) ((DefaultConfigManager) ((IMainApp) getActivity().getApplicationContext()).getConfigManager()).getAppConfig();
		SettingsConfig settingsConfig = appConfig.getSettings();
		if (null != settingsConfig) {
			mOneTrustEnabled = settingsConfig.getOneTrustEnabled();
		}

		if (mOneTrustEnabled) {
			mOneTrustHelper = new OneTrustHelper();
			mOneTrustHelper.setupFromSettings(getActivity());

			// The answer arrives through a callback, so mOneTrustInCA is written later and the
			// screen is refreshed only if the fragment is still attached, since refreshSettings
			// needs the activity and mContext.
			mOneTrustHelper.determineIfInCA(getActivity().getApplicationContext(), new Response.Listener<Boolean>() {
				@Override
				public void onResponse(Boolean response) {
					mOneTrustInCA = response;
					if (null != listener) {
						refreshSettings(); // Update the prefs for "do not sell their info"
					}
				}
			});

		}
	}


	@Override
	public void onAttach(Context context) {
		// Runs on platforms that pass a Context; the Activity overload below covers older levels
		// that call only that one.
		super.onAttach(context);

		mContext = context;

		if (context instanceof FragmentInteraction) {
			listener = (FragmentInteraction) context;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof FragmentInteraction) {
			listener = (FragmentInteraction) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onDestroy() {
		// Unsubscribing stops the sync-status callback from touching preferences after
		// destruction.
		if (syncStatusSubscription != null && !syncStatusSubscription.isUnsubscribed()) {
			syncStatusSubscription.unsubscribe();
		}

		if (null != mOneTrustHelper)
		{
			// The helper registered a receiver against the activity during setup, so it is
			// released here while getActivity() is still available.
			mOneTrustHelper.unregisterBroadCastReceiver(getActivity());
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on each resume picks up a login, logout or purchase made in another activity.
		refreshSettings();
	}

	// Refresh the default category values of the settings page.
	private void refreshSettings() {
		PaywallHelper ph = PaywallHelper.getInstance();

		// Hard-coded key for the subscriptions category; if it is missing, the buy entry is
		// neither removed nor re-added.
		PreferenceCategory subscriptionsCategory = (PreferenceCategory) findPreference("prefCatSubscriptions");
		Preference buySubscriptionPref = findPreference(PREF_BUY_SUBSCRIPTION);

		Preference loginPref = findPreference(PREF_LOGIN);
		if (loginPref != null)
		{
			boolean isUserPremium = ph.isPremiumUser();
			User user = ph.getLoggedInUser();
			// Premium users lose the buy entry; for non-premium users it is recreated only if
			// absent, so repeated refreshes keep at most one.
			if (isUserPremium && subscriptionsCategory != null && buySubscriptionPref != null) {
				subscriptionsCategory.removePreference(buySubscriptionPref);
			} else if (!isUserPremium && subscriptionsCategory != null && buySubscriptionPref == null) {
				buySubscriptionPref = new WlPreferenceV1(getActivity(), null);
				buySubscriptionPref.setKey(PREF_BUY_SUBSCRIPTION);
				buySubscriptionPref.setTitle(R.string.pref_buy_subscription);
				subscriptionsCategory.addPreference(buySubscriptionPref);
			}
			String loggedInSummary = null;
			// Each provider check either replaces an empty, null or literal "null" display name
			// with a provider sign-in text or appends the provider suffix to a real name. If
			// neither check applies and the name is empty, the user id is shown instead.
			if (ph.isUserLoggedIn() ) {
				loginPref.setTitle("Click to log out");
				loggedInSummary = user.getDisplayName();
				if (ph.isFacebookLogin()) {
					loggedInSummary = null==loggedInSummary || loggedInSummary.equals("") || loggedInSummary.equals("null") ? "Signed in via Facebook" : loggedInSummary + " (via Facebook)";
				}
				if (ph.isTwitterLogin()) {
					loggedInSummary =  null==loggedInSummary || loggedInSummary.equals("") || loggedInSummary.equals("null") ? "Signed in via Twitter" : loggedInSummary + " (via Twitter)";
				}
				if (TextUtils.isEmpty(loggedInSummary))
					loggedInSummary = user.getUserId();
			} else {
				loginPref.setTitle(getString(R.string.pref_signin_or_create_account));
				loggedInSummary = "";
			}
			loginPref.setSummary(loggedInSummary);

			String type = null;
			String typeDescription = "";
			// Premium users default to the premium title billed by the app; an active device
			// subscription overrides the description, and a sku match switches the title to
			// app-only.
			if (isUserPremium)
			{
				type = getString(R.string.pref_subscription_type_premium);
				typeDescription = "Billed by " + getString(R.string.App_Name);

				if (ph.hasActiveDeviceSubscription()) {
					typeDescription = "Paid via PlayStore";

					AppConfig appConfig = (AppConfig) LatApp.instance.getConfigManager().getAppConfig();
					List<String> validSkus = appConfig.getPaywall().getValidSkusForAccess();
					// The loop has no break, so any matching sku sets the app-only title and later
					// matches set the same value again.
					for (String sku : validSkus) {
						if (ph.isSkuEqualsTo(sku)) {
							type = getString(R.string.pref_subscription_type_app_only);
						}
					}
				}
				else if (user != null) {
						String subscriptionProvider = user.getSubscriptionProvider();
					if (TextUtils.isEmpty(subscriptionProvider) == false) {
						// The provider is upper-cased before lookup; an unmapped provider yields
						// null, which leaves the existing title untouched below.
						type =  Constants.PROVIDER_MESSAGES.get(subscriptionProvider.toUpperCase());
						typeDescription = "Billed by " + getString(R.string.App_Name);
					}

				}
			} else {
				type = getString(R.string.pref_subscription_type);
			}


			Preference subscriptionTypePref = findPreference(PREF_SUBSCRIPTION_TYPE);
			// A null type keeps whatever title the preference already has.
			if (type != null)
			{
				subscriptionTypePref.setTitle(type);
			}
			if (typeDescription != null)
			{
				subscriptionTypePref.setSummary(typeDescription);
			}
		}
	
		String doNotSellMyInfoTitle = getString(R.string.pref_do_not_sell_my_info);
		Preference doNotSellMyInfoPref = findPreference(PREF_DO_NOT_SELL_MY_INFO);
		// Any null in the config chain throws NullPointerException here, and the string-resource
		// title read above is kept.
		try {
			doNotSellMyInfoTitle = ((AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig()).getSettings().getDoNotSellMyInfoTitle();
		} catch (NullPointerException e) {
		}
		PreferenceCategory aboutCategory = (PreferenceCategory) findPreference(PREF_CAT_ABOUT);

		// The entry may have been removed from the category on an earlier refresh, in which case
		// findPreference misses it and a fresh one is built with the same key.
		if (doNotSellMyInfoPref == null)
		{
			doNotSellMyInfoPref = new WlPreferenceV1(getActivity(), null);
			doNotSellMyInfoPref.setKey(PREF_DO_NOT_SELL_MY_INFO);
			doNotSellMyInfoPref.setTitle(doNotSellMyInfoTitle);
		}

		// If One Trust is NOT enabled, then we treat this just like a normal news website where
		// they might have a 'Do Not Sell My Info' link.
		if (mOneTrustEnabled) {

			// If One Trust is enabled, then the preference for "Do not sell my info"
			// has to be added only if the app is in CA, else the preference
			// has to be removed
			if (mOneTrustInCA) {
				aboutCategory.addPreference(doNotSellMyInfoPref);
			}
			else {
				aboutCategory.removePreference(doNotSellMyInfoPref);
			}
		}
		else {
			aboutCategory.addPreference(doNotSellMyInfoPref);
		}
		// Special notice for CCPA.
		Preference caCollectionNoticePref = findPreference(PREF_CA_COLLECTION_NOTICE);
		// The CA collection notice is taken out of the About category on every refresh whenever it
		// is present.
		if (caCollectionNoticePref != null)
		{
			aboutCategory.removePreference(caCollectionNoticePref);
		}

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The key is tracked before the null check, so clicks on preferences without keys are
		// tracked too.
		MeldelioMeasurement.getInstance().trackMenuItemClick(preference.getKey());

		String key = preference.getKey();
		if (key != null) {
			// Unknown keys return false so the framework handles the click; handled keys and a
			// null key return true.
			switch (preference.getKey()) {

				case PREF_LOGIN:
					processLogInOut();
					break;

				case PREF_BUY_SUBSCRIPTION:
					if (listener != null) {
						listener.buySubscription(PREF_BUY_SUBSCRIPTION);
					}
					break;
				case PREF_OFFLINE_READING:
					if (listener != null) {
						listener.openOfflinePreferencesScreen();
					}
					break;
				case PREF_DOWNLOAD_NOW:
					syncNow(getActivity(), preference);
					break;
				case PREF_OFFLINE_READING_SWITCH:
					toggleOfflineReading(preference);
					break;
				case PREF_CONTACT_US:
					// Intent.setData below clears the type set here, so the chooser resolves on
					// the URI scheme alone.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setType("plain/text");
					Activity activity = getActivity();
					String versionText = "";
					try {
						PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
						versionText = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					PaywallHelper paywallHelper = PaywallHelper.getInstance();
					final boolean subscriberStatus = paywallHelper.getBillingHelper().isSubscriptionActive();
					// Premium wins over billing state: a premium user reads "Premium", a
					// non-premium user with an active billing subscription reads "Subscriber", and
					// anyone else reads "non-subscriber".
					String subscriptionStatus =  paywallHelper.isPremiumUser() ? "Premium" : subscriberStatus ? "Subscriber" : "non-subscriber";
					boolean loggedIn =  paywallHelper.isUserLoggedIn();
					String signInStatus = loggedIn ? "signed-in" : "signed-out";

					final String EOL = "\n";
					String oneSignalID = ((OneSignalAlertsStorage) OneSignalNotificationService.getInstance().getAlertsStorage()).getPlayerId();
					String body = "App version: " + versionText + EOL
							+ "Publication: " + getString(R.string.app_name) + EOL
							+ "Platform: Android" + EOL
							+ "OS version: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")" + EOL
							+ "Device Type: " + (UIUtil.isPhone(activity) ? "phone" : "tablet") + EOL
							+ "Device Model: " + Build.MODEL + EOL
							+ "Device Brand: " + Build.MANUFACTURER + EOL
							+ "Subscription Status: " + subscriptionStatus + EOL
							+ "Sign-in Status: " + signInStatus + EOL
							+ "Crashlytics UserID: " + DeviceUtils.getUniqueDeviceId(activity) + EOL
							+ "OneSignal ID: " + oneSignalID + EOL
							+ EOL;

					// The body is appended after "&body=", so it becomes a query parameter only
					// when the configured contact URL already contains a query part.
					final String subjectUrl = ((AppConfig) ((DefaultConfigManager) ((IMainApp) getActivity().getApplicationContext()).getConfigManager()).getAppConfig()).getSettings().getContactUrl() + "&body=" + body;
					emailIntent.setData(Uri.parse(subjectUrl));
					startActivity(Intent.createChooser(emailIntent, "Send an email using..."));
					break;

				case PREF_PRIVACY_AND_TERMS:
				case PREF_TERMS_OF_SERVICE:
				case PREF_FAQ:
				case PREF_DO_NOT_SELL_MY_INFO:
				case PREF_CA_COLLECTION_NOTICE:
					final String url;
					final String title;
					Intent intent;
					String doNotSellMyInfoURL = "";
					String doNotSellMyInfoTitle = "";
					String caCollectionNoticeURL = "";
					String caCollectionNoticeTitle = "";

					// Each branch sets url and title exactly once, because both are final and read
					// after the if-chain.
					if (preference.getKey().equals(PREF_PRIVACY_AND_TERMS)) {
						url = getString(R.string.pref_privacy_and_terms_url);
						title = getString(R.string.pref_privacy_and_terms);
					} else if (preference.getKey().equals(PREF_TERMS_OF_SERVICE)) {
						url = getString(R.string.pref_terms_of_service_url);
						title = getString(R.string.pref_terms_of_service);
					} else if (preference.getKey().equals(PREF_FAQ)) {
						url = getString(R.string.pref_faq_url);
						title = getString(R.string.pref_faq);
					} else if (preference.getKey().equals(PREF_DO_NOT_SELL_MY_INFO)) {

						// On a NullPointerException anywhere in the config chain, each do-not-sell
						// value falls back to its string resource.
						try {
							doNotSellMyInfoURL = ((AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig()).getSettings().getDoNotSellMyInfoURL();
						} catch (NullPointerException e) {
							doNotSellMyInfoURL = getString(R.string.pref_do_not_sell_my_info_url);
						}

						try {
							doNotSellMyInfoTitle = ((AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig()).getSettings().getDoNotSellMyInfoTitle();
						} catch (NullPointerException e) {
							doNotSellMyInfoTitle = getString(R.string.pref_do_not_sell_my_info);
						}

						// With the flag on, the helper shows its own screen and break leaves the
						// switch, so no article view opens.
						if (mOneTrustEnabled) {
							mOneTrustHelper.loadOneTrustScreen(getActivity(), true);
							break;
						}
						else {
							url = doNotSellMyInfoURL;
							title = doNotSellMyInfoTitle;
						}


					} else if (preference.getKey().equals(PREF_CA_COLLECTION_NOTICE)) {

						try {
							caCollectionNoticeURL = ((AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig()).getSettings().getCaCollectionNoticeURL();
						} catch (NullPointerException e) {
							caCollectionNoticeURL = getString(R.string.pref_ca_collection_notice_url);
						}

						try {
							caCollectionNoticeTitle = ((AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig()).getSettings().getCaCollectionNoticeTitle();
						} catch (NullPointerException e) {
							caCollectionNoticeTitle = getString(R.string.pref_ca_collection_notice);
						}

						url = caCollectionNoticeURL;
						title = caCollectionNoticeTitle;
					} else {
						url = getString(R.string.pref_privacy_and_terms_url);
						title = getString(R.string.pref_privacy_and_terms);
					}

					// The article activity takes a list of links; here it holds only the single
					// target URL.
					final List<String> links = new ArrayList<>(1);
					links.add(url);
					intent = ArticlesActivity.createIntent(getActivity(), LatArticlesActivity.class, LatGalleryActivity.class, url, links, title, null);
					getActivity().startActivity(intent);
					break;

				default:

					return false;
			}
		}

		return true;
	}

	/**
	 * A logged-in user gets a confirmation dialog before logout; otherwise the login screen opens.
	 */
	private void processLogInOut() {
		User user = PaywallHelper.getInstance().getLoggedInUser();
		if (user != null) {
			String userStr = "";
			if (!TextUtils.isEmpty(user.getDisplayName())) {
				userStr = " as " + user.getDisplayName().trim() ;
			}

			AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
			alertDlg.setMessage("Are you sure you want to log out" + userStr + " ?");
			alertDlg.setCancelable(false);
			alertDlg.setPositiveButton("yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// After the paywall users are cleared, refreshSettings resets the login title
					// and subscription entries, and the topic preferences are reset too.
					listener.showProgress(true);
					PaywallHelper.getInstance().cleanUsers();
					refreshSettings();
					BasePrefUtils.resetPrefTopics(getActivity());
					listener.showProgress(false);
				}
			});
			alertDlg.setNegativeButton("no", null);
			AlertDialog dlg = alertDlg.create();
			dlg.show();
		} else {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivity(i);
		}
	}

	private void toggleOfflineReading(Preference preference) {
		// The switch has already toggled when the tree click arrives, so isChecked is the new
		// state and the dependent entries follow it.
		final boolean isOfflineReadingOn = ((SwitchPreference) preference).isChecked();
		setPrefEnabled(PREF_DOWNLOAD_NOW, isOfflineReadingOn);
		setPrefEnabled(PREF_OFFLINE_READING, isOfflineReadingOn);
	}

	/**
	 * A missing key is ignored, so callers need not check that the preference exists.
	 */
	private void setPrefEnabled(String key, boolean isEnabled) {
		Preference preference = findPreference(key);
		if (preference != null) {
			preference.setEnabled(isEnabled);
		}
	}

	private void syncNow(final Activity activity, final Preference preference) {
		// No sync starts for a missing or finishing activity.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Only an application context implementing SyncerProvider can sync; any other context
		// leaves the tap with no effect.
		final Context context = activity.getApplicationContext();
		if (context instanceof SyncerProvider) {
			// The entry shows "Download in progress" and is disabled at once. Only the
			// running-status subscription calls updateSyncPreferenceState with false, which
			// restores the summary.
			updateSyncPreferenceState(context, preference, true);

			// The sync call runs on the io scheduler, and its result and errors are not observed
			// here.
			Single.fromCallable(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					((SyncerProvider) context).getSyncer().sync(context, null);
					return null;
				}
			}).subscribeOn(Schedulers.io())
					.subscribe();
		}
	}

	private void updateSyncPreferenceState(final Context context, final Preference preference, final boolean isSyncInProgress) {
		// -1 marks that no download has happened, and the summary then reads "never".
		long currentSyncTime = SyncSettings.getDefaultInstance().getLastDownloadedTime(getActivity());
		if (isSyncInProgress) {
			// The span colours the whole text, from 0 to its length, with the highlight colour.
			SpannableString inProgress = new SpannableString("Download in progress");
			inProgress.setSpan(new ForegroundColorSpan(ContextCompat
							.getColor(context, R.color.preference_download_highlight)),
					0, inProgress.length(), 0);
			preference.setSummary(inProgress);
			preference.setEnabled(false);
		} else {
			String lastDownloadedTime = currentSyncTime != -1 ?
					"Last Downloaded: " + LAST_DOWNLOADED_TIME_FORMAT.format(currentSyncTime) :
					"Last Downloaded: " + "never";
			preference.setSummary(lastDownloadedTime);
			// The entry is re-enabled only while the offline-reading switch is on; otherwise it
			// keeps its current enabled state.
			Preference offlineReadingPref = findPreference(PREF_OFFLINE_READING_SWITCH);
			if (offlineReadingPref != null && ((SwitchPreference) offlineReadingPref).isChecked()) {
				preference.setEnabled(true);
			}
		}
	}

	/**
	 * Returns null when the activity is gone, the application context does not implement
	 * UserPreferencesObserver, or no observable is offered. onDestroy allows for that null.
	 */
	private Subscription subscribeToSyncRunningStatus(Activity activity, final Preference downloadNowPreference) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}

		final Context context = activity.getApplicationContext();
		if (context instanceof UserPreferencesObserver) {
			Observable<Boolean> runningStatusObservable = ((UserPreferencesObserver) context).isSyncInProgress();

			if (runningStatusObservable != null) {
				// Emissions are moved to the main thread because they change preference views.
				return runningStatusObservable
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean isRunning) {
								// An emission can arrive after the fragment leaves its activity,
								// so it is dropped then.
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}

								if (isRunning) {
									updateSyncPreferenceState(context, downloadNowPreference, true);
								} else {
									updateSyncPreferenceState(context, downloadNowPreference, false);
								}

							}
						});
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
