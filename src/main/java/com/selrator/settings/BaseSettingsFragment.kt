/*
 * Builds a settings screen at runtime from the Setting list in the application's config manager,
 * turning each entry into a preference by its type and nesting category children recursively.
 * Clicks on plain entries reach onPreferenceClick, which forwards every key to the host's
 * FragmentInteraction and then handles login or logout, font size, alerts, download-now and the
 * version-tap counter. One sync-status subscription at a time keeps the download-now entry's
 * summary and enabled state in step with the sync, and onDestroy releases it. onResume and a
 * successful logout both call refreshSettings to redraw the login and subscription entries from
 * PaywallHelper. The host activity must implement FragmentInteraction, because listener is
 * lateinit and every click uses it.
 */
package com.selrator.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat

import com.main.paywall.GoogleSignInHelper
import com.main.paywall.IBillingHelper
import com.main.paywall.PaywallHelper
import com.main.paywall.database.model.User
import com.main.paywall.network.IDefaultAPIResponse
import com.main.paywall.network.IResponseListener
import com.main.paywall.ui.LoginActivity
import com.main.paywall.util.Common
import com.selrator.IMainApp
import com.selrator.ReachabilityUtil
import com.selrator.config.Setting
import com.selrator.maincontroller.R
import com.selrator.sync.SyncSettings
import com.selrator.sync.SyncerProvider
import com.evrerel.android.commons.util.DeviceUtils
import com.evrerel.text.FontSizeDialog

import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicInteger

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

open class BaseSettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener, FontSizeDialog.OnFontSizeChangedListener {
    /**
     * Counts taps on the version entry. mRunnable swaps in a fresh counter, so taps more than a
     * second apart start the count over.
     */
    private var mCounter: AtomicInteger = AtomicInteger()

    /**
     * Uses the looper of the thread that constructs the fragment, and only delays the counter
     * reset.
     */
    private val handler = Handler()

    private val mRunnable = Runnable { mCounter = AtomicInteger() }

    /**
     * Root that top-level entries are added to. It is assigned in onCreatePreferences, so
     * createSetting must not run before that.
     */
    private lateinit var mPreferenceScreen: PreferenceScreen
    /**
     * Holds the subscription that updates the download-now entry. Assigning a new one replaces the
     * reference held here.
     */
    private var syncStatusSubscription: Subscription? = null

    /**
     * Created on the first font-size tap and reused for later taps.
     */
    private var fontSizeDialog: FontSizeDialog? = null

    protected lateinit var listener: FragmentInteraction

    /**
     * Resource ids read from R.style.PreferenceStyle, and each falls back to that style when its
     * attribute is absent.
     */
    internal var itemStyle: Int = 0
    internal var itemSummaryStyle: Int = 0
    internal var itemCategoryStyle: Int = 0
    /**
     * The order matters. The screen is created and installed before createSetting adds to it, and
     * the offline-reading switch is looked up only after every entry exists, so its saved state
     * decides whether download-now stays.
     */
    public override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The cast assumes the application implements IMainApp, and a null activity also fails
        // this cast.
        val setting = (activity?.application as IMainApp).configManager.settingsConfig.settings
        val activity = activity as Activity
        // Reads the three style attributes from a style resource, and the array is recycled once
        // they are copied.
        val typedArray = activity.obtainStyledAttributes(R.style.PreferenceStyle, R.styleable.Preference)
        if (typedArray != null) {
            itemStyle = typedArray.getResourceId(R.styleable.Preference_preference_item_style, R.style.PreferenceStyle)
            itemSummaryStyle = typedArray.getResourceId(R.styleable.Preference_preference_item_summary_style, R.style.PreferenceStyle)
            itemCategoryStyle = typedArray.getResourceId(R.styleable.Preference_preference_category_style, R.style.PreferenceStyle)
            typedArray.recycle()
        }

        mPreferenceScreen = preferenceManager.createPreferenceScreen(activity)
        preferenceScreen = mPreferenceScreen

        val value = TypedValue()
        activity.theme.resolveAttribute(R.attr.preferenceTheme, value, true)

        for (each in setting) {
            createSetting(each, null)
        }
        // If the switch is off, the download-now entry built from config is removed. If it is on
        // and the entry is missing, one is added.
        val offlineReadingSwitch = findPreference<SwitchPreferenceCompat>(PREF_ENABLE_OFFLINE_READING)
        if (offlineReadingSwitch != null) {
            updateDownloadNowOption(offlineReadingSwitch.isChecked)
        }
    }


    /**
     * Both onAttach overloads store the host only when it implements FragmentInteraction.
     * Otherwise listener stays uninitialised, and the first click throws.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is FragmentInteraction) {
            listener = activity
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentInteraction) {
            listener = context
        }
    }

    /**
     * Stops sync-status callbacks from touching preferences after the fragment is destroyed.
     */
    override fun onDestroy() {
        if (null != syncStatusSubscription && !syncStatusSubscription!!.isUnsubscribed) {
            syncStatusSubscription!!.unsubscribe()
        }
        super.onDestroy()
    }

    /**
     * Maps one Setting to a preference by its type and attaches it to prefCategory, or to the root
     * when that is null. Categories are attached before their children, so each child joins a
     * parent already on the screen. For example, a CATEGORY with two SWITCH children adds the
     * category to the root and then each switch to the category. Children of non-category entries
     * are ignored. A null setting throws at the !! below.
     */
    fun createSetting(setting: Setting?, prefCategory: PreferenceCategory?) {
        val prefItem: Preference = when (setting!!.settingsType) {
            Setting.Type.CATEGORY -> {
                val preferenceCategory = WlPreferenceCategory(activity, setting)
                preferenceCategory
            }
            Setting.Type.PREFERENCE -> {
                val preference = WlPreference(activity, setting)
                preference.onPreferenceClickListener = this
                // Only the download-now entry built from config gets the sync-status subscription
                // that drives its summary and enabled state.
                if (setting.key == PREF_DOWNLOAD_NOW) {
                    syncStatusSubscription = subscribeToSyncRunningStatus(activity, preference)
                }
                preference
            }
            Setting.Type.SWITCH -> {
                val wlSwitchPreference = WlSwitchPreference(activity, setting)
                wlSwitchPreference.widgetLayoutResource = R.layout.switch_compat
                // This listener is set on every switch, but only the offline-reading switch's new
                // value shows or hides the download-now entry. Returning true lets the switch store
                // the value.
                wlSwitchPreference.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                        if (preference.key == PREF_ENABLE_OFFLINE_READING) {
                            updateDownloadNowOption(newValue as Boolean)
                        }
                        return true
                    }
                }
                wlSwitchPreference

            }
            // The value may be a literal address or a "@string/..." resource name. It is resolved
            // at click time, and openUrl's result decides whether the click counts as handled.
            Setting.Type.WEB -> {
                val preference = WlPreference(activity, setting)
                preference.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                    override fun onPreferenceClick(preference: Preference): Boolean {
                        return openUrl(setting.key, getValueFromResource(setting.value), Intent.ACTION_VIEW)
                    }
                }
                preference
            }
            // The resolved value is parsed as a URI and sent with ACTION_SENDTO through openMail.
            Setting.Type.MAIL -> {
                val preference = WlPreference(activity, setting)
                preference.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                    override fun onPreferenceClick(preference: Preference): Boolean {
                        return openMail(getValueFromResource(setting.value))
                    }
                }
                preference
            }
            // A divider only swaps the layout and gets no click listener.
            Setting.Type.DIVIDER -> {
                val preference = WlPreference(activity, setting)
                preference.layoutResource = R.layout.preference_category_divider
                preference
            }
        }
        if (prefCategory != null) {
            prefCategory.addPreference(prefItem)
        } else {
            mPreferenceScreen.addPreference(prefItem)
        }
        // Recursion is limited to categories, since only a PreferenceCategory can hold children.
        if (prefItem is PreferenceCategory && setting.children != null) {
            for (each in setting.children!!) {
                createSetting(each, prefItem)
            }
        }
    }

    private fun getValueFromResource(value: String?): String {
        var valueString: String? = null
        if (value!!.startsWith("@string")) {
            val resid = resources.getIdentifier(value, "string", activity?.packageName)
            valueString = getString(resid)
        } else
            valueString = value
        return valueString
    }

    /**
     * Returns true for any non-empty url, even when no activity resolves the intent and nothing
     * opens. It returns false for null or empty, so the click is not consumed. It is open so
     * subclasses can change how links open.
     */
    open fun openUrl(key: String?, url: String?, action: String): Boolean {
        if (url != null && url != "") {
            val webpage = Uri.parse(url)
            val intent = Intent(action, webpage)
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            }
            return true
        }
        return false

    }

    /**
     * Same contract as openUrl, but it builds an ACTION_SENDTO intent from the given URI.
     */
    open fun openMail(url: String?): Boolean {
        if (url != null && url != "") {
            val data = Uri.parse(url)
            val intent = Intent(Intent.ACTION_SENDTO, data)
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            }
            return true
        }
        return false

    }

    /**
     * Shared click handler for PREFERENCE entries and the rebuilt download-now entry.
     * menuItemClick runs first for every key, including keys not listed below. Returning false for
     * unlisted keys and for offline-reading preferences lets the preference library continue its
     * own click handling. For buy-subscription, the host's return value decides.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        var handled = false
        val key = preference.key

        listener.menuItemClick(key)

        when (key) {
            PREF_LOGIN -> {
                // Login and logout need a network. When offline, only a toast appears, and the
                // click still counts as handled.
                if (ReachabilityUtil.isConnectedOrConnecting(activity)) {
                    processLogInOut()
                    listener.signInAttempt()
                } else {
                    Toast.makeText(activity?.applicationContext, getString(R.string.msg_offline_info), Toast.LENGTH_SHORT).show()
                }
                handled = true
            }
            PREF_BUY_SUBSCRIPTION -> {
                handled = listener.buySubscription(key)
            }
            PREF_OFFLINE_READING_PREFERENCES -> {
                listener.offlineReadingPrefs()
            }
            PREF_SELECT_FONT_SIZE -> {
                // Created once. The constructor arguments are passed through as they stand.
                if (fontSizeDialog == null) {
                    fontSizeDialog = FontSizeDialog(activity, 0, true, this, 12)
                }
                fontSizeDialog?.show()
                handled = true
            }
            PREF_ALERT_SETTINGS -> {
                listener.openAlerts()
                handled = true
            }
            PREF_DOWNLOAD_NOW -> {
                syncNow(activity, preference)
                handled = true
            }
            // Each tap feeds the five-tap counter in setEasterEggForPushId.
            PREF_VERSION -> {
                setEasterEggForPushId()
                handled = true
            }
        }
        return handled
    }

    /**
     * Shows or hides download-now inside the sync category. When unchecked, an existing entry is
     * removed. When checked and absent, a new entry is built and its sync subscription replaced.
     * When checked and already present, nothing changes. The cast throws if no preference has the
     * PREF_SYNC_HEADER key.
     */
    private fun updateDownloadNowOption(checked: Boolean) {
        val syncCategory = findPreference<Preference>(PREF_SYNC_HEADER) as PreferenceCategory
        val downloadNowPref = findPreference<Preference>(PREF_DOWNLOAD_NOW)
        if (!checked) {
            if (downloadNowPref != null) {
                syncCategory?.removePreference(downloadNowPref)
            }
        } else if (downloadNowPref == null) {
            // Builds the entry in code with the download-now key, the localized pref_download_now
            // string and type PREFERENCE, since the entry from config may have been removed.
            val setting = Setting(PREF_DOWNLOAD_NOW, null, null, null, null, (getString(R.string.pref_download_now)), null, Setting.Type.PREFERENCE, null, null, null)
            val wlPreference = WlPreference(activity, setting)
            wlPreference.onPreferenceClickListener = this
            syncCategory?.let {
                it.addPreference(wlPreference)
            }
            // The previous subscription is dropped first, so updates target only the new entry.
            if (null != syncStatusSubscription && !syncStatusSubscription!!.isUnsubscribed) {
                syncStatusSubscription!!.unsubscribe()
            }
            syncStatusSubscription = subscribeToSyncRunningStatus(activity, wlPreference)
        }
    }

    /**
     * With a logged-in user, a non-cancellable yes/no dialog asks to confirm logout. Otherwise
     * LoginActivity opens. Leading and trailing spaces and control characters are trimmed from the
     * display name. A name "  N  " gives "Are you sure you want to log out as N ?", and a blank
     * name gives "Are you sure you want to log out ?".
     */
    open fun processLogInOut() {
        val paywallHelper = PaywallHelper.getInstance()
        val currentUser = paywallHelper.loggedInUser
        if (currentUser != null) {
            val userNameTxt: String =
                if ("" != currentUser.displayName.trim({ it <= ' ' }))
                    " as " + currentUser.displayName.trim({ it <= ' ' })
                else
                    ""
            val alert = AlertDialog.Builder(activity)

            alert.setMessage("Are you sure you want to log out" + userNameTxt + " ?")
            alert.setCancelable(false)

            // "yes" shows progress and calls logOutSession. On success, it clears the stored
            // users, signs out of Google and redraws the login entries. On failure, it hides
            // progress and passes the error text to the host.
            val logoutListener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    listener.showProgress(true)
                    PaywallHelper.getInstance().apiManager.logOutSession(object : IResponseListener {
                        override fun onSuccess(response: IDefaultAPIResponse) {
                            listener.showProgress(false)
                            if (PaywallHelper.getInstance().isFacebookLogin) {
                            }
                            PaywallHelper.getInstance().cleanUsers()
                            GoogleSignInHelper.getInstance(context).signOut()
                            refreshSettings()
                        }

                        override fun onFailure(errorMessage: String) {
                            listener.showProgress(false)
                            listener.showMessage(errorMessage)
                        }
                    })
                }
            }
            alert.setPositiveButton("yes", logoutListener)
            alert.setNegativeButton("no", null)
            alert.create().show()
        } else {
            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Redraws the login and subscription entries each time the screen returns, for example after
     * LoginActivity closes.
     */
    override fun onResume() {
        super.onResume()
        refreshSettings()
    }

    /**
     * Fills three entries from PaywallHelper. Traced cases: not premium gives title "No Active
     * Subscription" and summary "". Premium with access level "all_access" and provider p gives
     * the title AUTHORIZATION_MESSAGES[p upper-cased], with summary "". Premium otherwise, with an
     * active device subscription, gives title "GOOGLE" and the "GOOGLE" message as summary.
     * Premium with neither gives title "" and summary "". A map miss leaves a null, and a null
     * title or summary is left unchanged on the entry.
     */
    open fun refreshSettings() {
        val paywallHelper: PaywallHelper
        var title: String? = null
        var summary: String? = ""

        paywallHelper = PaywallHelper.getInstance()
        val pref = findPreference<Preference>(PREF_LOGIN)
        if (pref != null) {
            if (paywallHelper.isUserLoggedIn) {
                pref.title = "Click to log out"
                val user = paywallHelper.loggedInUser
                var userName: String? = user.displayName
                // For Facebook logins, a missing, empty or literal "null" name becomes "Signed in
                // via Facebook". Any other name gets " (via Facebook)" appended.
                if (paywallHelper.isFacebookLogin) {
                    if (userName != null && userName != "" && userName != "null") {
                        userName += " (via Facebook)"
                    } else {
                        userName = "Signed in via Facebook"
                    }
                }
                pref.summary = userName
            } else {
                pref.title = "Log in or Create Account"
                pref.summary = ""

            }
        }
        val isPremiumUser = paywallHelper.isPremiumUser
        val buySubscription = findPreference<Preference>(PREF_BUY_SUBSCRIPTION)
        if (buySubscription != null) {
            // Premium users cannot start another purchase from here.
            buySubscription.isEnabled = !isPremiumUser
        }
        if (isPremiumUser) {
            val currentUser = paywallHelper.loggedInUser
            var subType = ""
            // The provider is used only when the access level is exactly "all_access".
            if (currentUser != null && "all_access" == currentUser.accessLevel) {
                subType = currentUser.subscriptionProvider
            }
            if (!TextUtils.isEmpty(subType)) {
                title = Common.AUTHORIZATION_MESSAGES[subType.toUpperCase()]
            } else {
                var subTypeTxt: String? = ""
                if (paywallHelper.hasActiveDeviceSubscription()) {
                    subType = "GOOGLE"
                    subTypeTxt = Common.AUTHORIZATION_MESSAGES[subType]
                }
                title = subType
                summary = subTypeTxt
            }

        } else {
            title = "No Active Subscription"
        }

        val subType = findPreference<Preference>(PREF_SUBSCRIPTION_TYPE)
        if (subType != null) {
            if (title != null)
                subType.title = title
            if (summary != null)
                subType.summary = summary
        }
    }

    /**
     * The entry is shown as in progress before the sync starts. The sync runs on the io scheduler
     * and its result is ignored, and a failure only logged, so the entry is re-enabled only by the
     * status subscription.
     * Nothing happens unless the application implements SyncerProvider.
     */
    private fun syncNow(activity: Activity?, preference: Preference) {
        // Nothing starts when the activity is gone or finishing.
        if (null == activity || activity.isFinishing) {
            return
        }
        val applicationContext = activity.getApplicationContext()
        if (applicationContext is SyncerProvider) {
            updateSyncPreferenceState(applicationContext, preference, true)
            Single.fromCallable({
                (applicationContext as SyncerProvider).syncer.sync(applicationContext, null)
                null
            }).subscribeOn(Schedulers.io()).subscribe({ }, { e -> Log.e("BaseSettingsFragment", "Download now failed", e) })
        }
    }

    /**
     * Returns a subscription only when the application context implements UserPreferencesObserver
     * and isSyncInProgress gives an observable. Otherwise it returns null, and the entry keeps its
     * built summary. Emissions are delivered on the main thread because they change the
     * preference. Emissions that arrive after the activity starts finishing are ignored.
     */
    private fun subscribeToSyncRunningStatus(activity: Activity?, preference: Preference): Subscription? {
        if (null == activity || activity.isFinishing) {
            return null
        }
        val applicationContext = activity.applicationContext
        if (applicationContext is UserPreferencesObserver) {
            val observable = applicationContext.isSyncInProgress()
            if (observable != null) {
                return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Boolean> {
                    override fun call(isRunning: Boolean?) {
                        if (null == activity || activity.isFinishing) {
                            return
                        }
                        if (isRunning!!)
                            updateSyncPreferenceState(applicationContext, preference, true)
                        else
                            updateSyncPreferenceState(applicationContext, preference, false)
                    }
                })
            }
        }
        return null
    }

    /**
     * In progress, the summary becomes "Download in progress", coloured tgam_red across its full
     * length, and the entry is disabled so a second sync cannot start from it. Otherwise the entry
     * is re-enabled. The summary shows the last download formatted with
     * LAST_DOWNLOADED_TIME_FORMAT, or "never" when the stored time is -1. The time is read on both
     * paths.
     */
    private fun updateSyncPreferenceState(context: Context, preference: Preference, isInProgress: Boolean) {
        val lastDownloadedTime = SyncSettings.getDefaultInstance().getLastDownloadedTime(activity)!!
        if (isInProgress) {
            val text = "Download in progress"
            val spannable = SpannableString(text)
            val color = ContextCompat.getColor(context, R.color.tgam_red)
            val colorSpan = ForegroundColorSpan(color)
            spannable.setSpan(colorSpan, 0, spannable.length, 0)
            preference.summary = spannable
            preference.isEnabled = false
        } else {
            preference.summary = if (lastDownloadedTime != -1L)
                "Last Downloaded: " + LAST_DOWNLOADED_TIME_FORMAT.format(lastDownloadedTime)
            else
                "Last Downloaded: never"

            preference.isEnabled = true
        }
    }

    private fun printDebugInfo() {
        val info = StringBuilder()
        val instance = PaywallHelper.getInstance()
        var user: User? = null
        if (instance != null) {
            user = instance.loggedInUser
        }
        var blHelper: IBillingHelper? = null
        if (instance != null) {
            blHelper = instance.billingHelper
        }
        info.append("===============================DebugInfo================================" + "\n")
        info.append("***User Information:***" + "\n")
        if (user != null) {
            info.append("UserId: ${user.userId ?: "n/a"}" + "\n")
            info.append("Uuid: ${user.uuid ?: "n/a"}" + "\n")
            info.append("DisplayName: ${user.displayName ?: "n/a"}" + "\n")
            info.append("AccessLevel: ${user.accessLevel ?: "n/a"}" + "\n")
            info.append("AccessExpiry: ${user.accessExpiry ?: "n/a"}" + "\n")
            info.append("SignedInThrough: ${user.singedInThrough ?: "n/a"}" + "\n")
            info.append("isSubscriber: ${if (user.accessLevel != null) user.accessLevel == "all_access" else false}" + "\n")
        } else {
            info.append("User data is not available!!!")
        }
        info.append("\n")
        info.append("***Subscription Information:***" + "\n")
        if (blHelper != null) {
            val sub = blHelper.cachedSubscription
            if (sub != null) {
                info.append("Uuid: ${sub.subUUID ?: "n/a"}" + "\n")
                // Credentials are not written to the log
                info.append("PurchaseToken: ${"\n"}${if (sub.purchaseToken != null) "<redacted>" else "n/a"}" + "\n")
                info.append("ReceiptInfo: ${"\n"}${sub.receiptInfo ?: "n/a"}" + "\n")
                info.append("ReceiptNum: ${sub.receiptNumber ?: "n/a"}" + "\n")
                info.append("StoreSku: ${sub.storeSKU ?: "n/a"}" + "\n")
                info.append("ExpDate: ${sub.expirationDate}" + "\n")
                info.append("StartDate: ${sub.startDate}" + "\n")
                info.append("TranscDate: ${sub.transactionDate}" + "\n")
                info.append("isVerified: ${sub.isVerified}" + "\n")
                info.append("isSynced: ${sub.isSynced}" + "\n")
            } else {
                info.append("Subscription data is not available!!!")
            }
        } else {
            info.append("BillingHelper is not available!!!")
        }
        info.append("\n")
        info.append("***Articles Information:***" + "\n")
        val contentCount: Int = com.main.paywall.util.Preferences.getCurrentArticleCount()
        val maxArticleCount: Int = com.main.paywall.util.Preferences.getMaxArticleLimit()
        info.append("CurrentArticleCount: ${contentCount}" + "\n")
        info.append("MaxArticleCount: ${maxArticleCount}" + "\n")
        info.append("\n")
        info.append("***Session Information:***" + "\n")
        info.append("Session: ${if (instance.sessionCookie != null) "<redacted>" else "n/a"}" + "\n")
        info.append("========================================================================" + "\n")
        Log.d("DebugInfo", info.toString())
    }

    /**
     * Each tap cancels the pending reset and schedules a new one 1000 ms later, then increments
     * the count. Only the fifth tap, with each gap under a second, shows the device id from
     * DeviceUtils. A sixth quick tap reaches 6 and shows nothing until the count resets.
     */
    private fun setEasterEggForPushId() {
        handler.removeCallbacks(mRunnable)
        handler.postDelayed(mRunnable, 1000)
        if (mCounter.incrementAndGet() == 5) {
            AlertDialog.Builder(activity)
                .setTitle("UserId")
                .setMessage(DeviceUtils.getUniqueDeviceId(activity)).setPositiveButton(android.R.string.ok,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {

                        }
                    }).show()
        }

    }
    override fun onFontSizeChanged(fontSize: Int) {
    }

    /**
     * Callbacks the host activity provides. In the code above, only menuItemClick, signInAttempt,
     * buySubscription, offlineReadingPrefs, openAlerts, showProgress and showMessage are called,
     * and of their return values only buySubscription's is used.
     */
    interface FragmentInteraction {

        fun signInAttempt(): Boolean

        fun openTOS(): Boolean

        fun openPrivacyPolicy(): Boolean

        fun openFAQ(): Boolean

        fun openContactUs(): Boolean

        fun showProgress(flag: Boolean): Boolean

        fun showMessage(message: String): Boolean

        fun menuItemClick(key: String): Boolean

        fun openAlerts()

        fun buySubscription(key: String): Boolean

        fun offlineReadingPrefs(): Boolean
    }

    /**
     * Keys compared with Setting.key values from the config and with findPreference lookups.
     */
    companion object {
        const val PREF_LOGIN = "prefLogin"

        const val PREF_CONTACT_US = "prefContactUs"

        const val PREF_FAQ = "prefFAQ"

        const val PREF_TERMS_OF_SERVICE = "prefTermsOfService"

        const val PREF_PRIVACY_POLICY = "prefPrivacyAndTerms"

        const val PREF_ADCHOICES_INFO = "prefAdChoicesInfo"

        const val PREF_SELECT_FONT_SIZE = "prefArticleTextSize"

        const val PREF_NIGHT_MODE = "prefToggleNightMode"

        const val PREF_DOWNLOAD_NOW = "prefDownloadNow"
        const val PREF_VERSION = "prefVersion"
        const val PREF_SYNC_HEADER = "prefCatSync"
        /**
         * A single shared formatter using the default locale and time zone. It is used only from
         * click handling and main-thread sync emissions.
         */
        val LAST_DOWNLOADED_TIME_FORMAT = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")
        const val PREF_EDIT_ALERTS = "prefCatAlerts"

        /**
         * Reuses the key defined in SyncSettings, so the switch and SyncSettings name the same
         * preference key.
         */
        const val PREF_ENABLE_OFFLINE_READING = SyncSettings.PREF_ENABLE_OFFLINE_READING

        const val PREF_OFFLINE_READING_PREFERENCES = "prefOfflineReadingPreferences"

        const val PREF_RESTORE_SUBSCRIPTION = "prefRestoreSubscription"

        const val PREF_BUY_SUBSCRIPTION = "prefBuySubscription"

        const val PREF_SUBSCRIPTION_TYPE = "prefSubscriptionType"
        const val PREF_ALERT_SETTINGS = "prefEditAlertSettings"
        const val PREF_COPY_SUPPORT_ID = "prefCopySupportId"
        /**
         * Returns a plain instance with no arguments bundle.
         */
        fun newInstance(): BaseSettingsFragment {
            return BaseSettingsFragment()
        }
    }
}
