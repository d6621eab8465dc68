/*
 * Builds the offline-reading preference screen in code. onCreatePreferences first reads the style
 * resources for items, categories and summaries, then creates an empty screen and turns each
 * Setting from the offline settings config into a preference through createSetting, which recurses
 * into category children. prepareOfflineCacheSettingsPreference then fills the category keyed
 * "prefCatOfflineSections" with one persisted switch per configured section, so the config must
 * create that category before this step runs. Titles and summaries may be string resource
 * references; they are resolved to text and wrapped in text appearance spans. The companion holds
 * preference key constants, a date format and a factory.
 */
package com.selrator.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.content.res.TypedArray
import android.util.TypedValue
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.selrator.IMainApp
import com.selrator.config.Setting
import com.selrator.config.SiteServiceConfig
import com.selrator.maincontroller.R
import com.evrerel.text.FontSizeDialog
import com.evrerel.text.WpTextAppearanceSpan
import rx.Subscription
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Offline reading settings screen, built from the offline settings config
 * and the configured sections.
 */
class SettingsOfflineFragment : PreferenceFragmentCompat() {

    private var syncStatusSubscription: Subscription? = null

    private var mCounter = AtomicInteger()
    /**
     * The Handler is tied to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()
    /**
     * When run, this swaps in a new counter that starts at zero.
     */
    private val mRunnable = Runnable { mCounter = AtomicInteger() }
    private var fontSizeDialog: FontSizeDialog? = null

    /**
     * Set only if the host implements FragmentInteraction; otherwise it stays uninitialized and
     * reading it throws.
     */
    protected lateinit var listener: BaseSettingsFragment.FragmentInteraction

    private lateinit var mPreferenceScreen: PreferenceScreen
    /**
     * The three style ids stay 0 until onCreatePreferences reads them, and createSetting uses
     * them, so they must be read before any setting is built.
     */
    internal var itemStyle: Int = 0
    internal var itemCategoryStyle: Int = 0
    internal var itemSummaryStyle: Int = 0

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        val context = activity!!
        val app = context.application as IMainApp
        val configMgr = app.configManager

        val offlineSettings = configMgr.offlineSettingsConfig.settings

        val typedArray = activity!!.obtainStyledAttributes(R.style.PreferenceStyle,
                R.styleable.Preference)
        if (typedArray != null) {
            // Any attribute missing from the style falls back to PreferenceStyle itself.
            itemStyle = typedArray.getResourceId(R.styleable.Preference_preference_item_style,
                    R.style.PreferenceStyle)
            itemSummaryStyle = typedArray.getResourceId(R.styleable.Preference_preference_item_summary_style,
                    R.style.PreferenceStyle)
            itemCategoryStyle = typedArray.getResourceId(R.styleable.Preference_preference_category_style,
                    R.style.PreferenceStyle)
            typedArray.recycle()
        }

        // The screen must be installed before createSetting adds to it and before findPreference
        // searches it for the sections category.
        mPreferenceScreen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = mPreferenceScreen

        val typedValue = TypedValue()
        activity!!.theme.resolveAttribute(R.attr.preferenceTheme, typedValue, true)

        // Top-level settings get a null parent, so they are added straight to the screen.
        offlineSettings.forEach { setting -> createSetting(setting, null) }

        prepareOfflineCacheSettingsPreference()

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseSettingsFragment.FragmentInteraction) {
            listener = context
        }
    }

    /**
     * The Activity overload assigns the listener the same way as the Context overload.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BaseSettingsFragment.FragmentInteraction) {
            listener = activity
        }
    }

    fun createSetting(setting: Setting?, parent: PreferenceCategory?) {
        // setting must be non-null; unknown types become a plain WlPreference.
        val preference: Preference = when (setting!!.settingsType) {
            Setting.Type.CATEGORY -> WlPreferenceCategory(activity, setting)
            Setting.Type.PREFERENCE -> WlPreference(activity, setting)
            Setting.Type.SWITCH -> WlSwitchPreference(activity, setting).also { it.setWidgetLayoutResource(R.layout.switch_compat) }
            Setting.Type.DIVIDER -> WlPreference(activity, setting).also { it.setLayoutResource(R.layout.preference_category_divider) }
            else -> WlPreference(activity, setting)
        }

        // A null field in the setting leaves the preference's own default for that property.
        setting.key?.let { preference.key = it }

        setting.title?.let {
            var style = itemStyle
            // Category titles use the category style; all other titles use the item style.
            if (preference is PreferenceCategory) {
                style = itemCategoryStyle
            }
            // formatTitle returns a plain String, so its span is lost and only its upper-casing
            // remains; the visible span is applied here with the same style.
            preference.title = applyStyle(activity!!.applicationContext,
                    formatTitle(getValueFromResource(it), style), style)
        }

        setting.summary?.let { preference.summary = applyStyle(activity!!.applicationContext, getValueFromResource(it), itemSummaryStyle) }

        setting.defaultValue?.let { preference.setDefaultValue(it) }

        setting.enabled?.let { preference.isEnabled = it }

        setting.persistent?.let { preference.isPersistent = it }

        setting.selectable?.let { preference.isSelectable = it }

        // addPreference returns a non-null Boolean, so the screen is used only when parent is
        // null.
        parent?.addPreference(preference) ?: mPreferenceScreen.addPreference(preference)

        // Children are added only after preference has joined the hierarchy, so the category has its
        // preference manager when they are attached.
        if (preference is PreferenceCategory && setting.children != null) setting.children!!.forEach { child -> createSetting(child, preference) }  // recursion
    }

    private fun getValueFromResource(value: String): String {
        return if (value.startsWith("@string")) {
            val id = resources.getIdentifier(value, "string", activity?.packageName)
            getString(id)
        } else {
            value
        }
    }

    /**
     * A null title comes back as null; otherwise the title is upper-cased when the given style
     * sets textAllCaps.
     */
    private fun formatTitle(title: String?, id: Int): String? {
        title?.let {
            var res = title
            if (isAllCaps(activity!!.applicationContext, id)) {
                res = title.toUpperCase()
            }
            val ssb = SpannableStringBuilder(res)
            ssb.setSpan(WpTextAppearanceSpan(activity, id),
                    0, ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ssb.toString()
        }

        return title
    }

    /**
     * Reads textAllCaps from the style resource and returns false when the style does not set it;
     * the finally block recycles the array even if the read throws.
     */
    private fun isAllCaps(context: Context, resId: Int): Boolean {
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textAllCaps))
            return typedArray!!.getBoolean(0, false)
        } finally {
            typedArray?.recycle()
        }
    }

    /**
     * The span covers the whole text, for example every character of a resolved summary string
     * when called with itemSummaryStyle.
     */
    private fun applyStyle(context: Context, title: String?, id: Int): Spanned {
        val ssb = SpannableStringBuilder(title)
        ssb.setSpan(WpTextAppearanceSpan(context, id),
                0, ssb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    /**
     * Populates the offline sections category with a persistent switch
     * for each configured section.
     */
    private fun prepareOfflineCacheSettingsPreference() {
        // The cast throws if no preference has this key, so the offline config must declare this
        // category.
        val offlineSections = findPreference<Preference>("prefCatOfflineSections") as PreferenceCategory

        val context = activity?.applicationContext
        // The application context is assumed to implement IMainApp.
        val app: IMainApp = context as IMainApp


        val configMgr = app.configManager

        // The sections bar config is preferred, with the site service config as the fallback, and
        // whichever is chosen is cast to SiteServiceConfig on the next line.
        val sectionConfig = configMgr?.sectionsBarConfig ?: configMgr?.siteServiceConfig

        val sections = (sectionConfig as SiteServiceConfig).sections
        sections.forEach {
            // The section id becomes the key, so each switch's value is stored under that id; the
            // title uses the navigation name when present, otherwise the section name.
            val preference = WlSwitchPreference(
                    offlineSections?.context,
                    Setting(
                            key = it.sectionId,
                            title = if (it.sectionNavName != null) it.sectionNavName else it.sectionName,
                            settingsType = Setting.Type.SWITCH
                    ))
            preference.setWidgetLayoutResource(R.layout.switch_compat)
            // Persistence is forced on so each toggle is saved regardless of the preference's
            // default.
            preference.isPersistent = true
            offlineSections?.addPreference(preference)
        }
    }

    companion object {

        /**
         * The pattern yields the day name, month name, day of month, 24-hour time, time zone and
         * four-digit year, using the default locale.
         */
        val LAST_DOWNLOADED_TIME_FORMAT = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")

        // keys
        const val PREF_CONTACT_US = "prefContactUs"
        const val PREF_FAQ = "prefFAQ"
        const val PREF_PRIVACY_POLICY = "prefPrivacyAndTerms"
        const val PREF_VERSION = "prefVersion"

        const val PREF_EDIT_ALERTS = "prefCatAlerts"
        const val PREF_ALERT_SETTINGS = "prefEditAlertSettings"


        const val PREF_OFFLINE_READING_PREFERENCES = "prefOfflineReadingPreferences"
        /**
         * Reuses the sync settings key so both read and write the same stored flag.
         */
        const val PREF_ENABLE_OFFLINE_READING = com.selrator.sync.SyncSettings.PREF_ENABLE_OFFLINE_READING

        const val PREF_SELECT_FONT_SIZE = "prefArticleTextSize"
        const val PREF_NIGHT_MODE = "prefToggleNightMode"
        const val PREF_DOWNLOAD_NOW = "prefDownloadNow"

        const val PREF_LOGIN = "prefLogin"

        const val PREF_SUBSCRIPTION_TYPE = "prefSubscriptionType"

        const val PREF_COPY_SUPPORT_ID = "prefCopySupportId"

        const val PREF_BUY_SUBSCRIPTION = "prefBuySubscription"
        const val PREF_RESTORE_SUBSCRIPTION = "prefRestoreSubscription"

        const val PREF_SYNC_HEADER = "prefCatSync"

        const val PREF_TERMS_OF_SERVICE = "prefTermsOfService"

        const val PREF_ADCHOICES_INFO = "prefAdChoicesInfo"

        /**
         * JvmStatic lets Java callers call newInstance directly on the class.
         */
        @JvmStatic
        fun newInstance(): SettingsOfflineFragment {
            return SettingsOfflineFragment()
        }
    }
}
