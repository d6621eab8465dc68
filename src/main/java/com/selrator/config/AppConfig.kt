/*
 * Holds remote app configuration: endpoint URLs, section and image settings, ad, paywall and
 * notification options. Most properties have private setters, so outside code can read them but
 * not assign them. The version getters read an optional nested VersionConfig and fall back to 0 or
 * an empty string. Three helpers turn these values plus the device's display metrics into concrete
 * choices: a screen-size bucket, the image config to use and a placeholder ad drawable.
 */
package com.selrator.config

import android.content.Context
import com.main.paywall.PaywallConfig
import com.selrator.maincontroller.R
import com.evrerel.adsinf.AdDimension
import com.evrerel.adsinf.AdsConfig
import com.evrerel.adsinf.InterstitialAdsConfig
import com.evrerel.android.commons.config.BaseConfig
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel
import com.evrerel.flagship.features.sections.model.ScreenSize
import java.util.Arrays

open class AppConfig : BaseConfig() {
    var settingsConfigUrl: String? = null
    var settingsOfflineConfigUrl: String? = null
    var siteServiceUrl: String? = null
        private set
    var siteServiceV2BarUrl: String? = null
    var siteServiceV2MenuUrl: String? = null
    var siteServiceBarUrl: String? = null
    var siteServiceMenuUrl: String? = null
    /**
     * getScreenSize reads this key in place of sections whenever it is non-null.
     */
    @Deprecated("Key name correction. Define and use 'sections' key instead.")
    var sectionFronts: SectionFronts? = null
        private set
    var sections: SectionFronts? = null
        private set
    var articles: Articles? = null
        private set
    var imageConfigs: Array<ImageConfig>? = null
        private set

    var ads: AdsConfig? = null
        private set
    var footerAd: AdsConfig? = null
        private set
    var interstitialAds: InterstitialAdsConfig? = null
        private set
    var type: String? = null
        private set
    var isPhone: Boolean = false
        private set
    var searchId: String? = null
        private set
    var imageServiceUrl: String? = null
        private set
    var imageServiceKey: String? = null
        private set
    /**
     * Read only through versionCode, packageName and appStoreLink, which substitute 0 or "" when
     * this or its fields are null.
     */
    private var versionConfig: VersionConfig? = null
    val versionCode: Int
        get() = versionConfig?.versionCode ?: 0
    val packageName: String
        get() = versionConfig?.packageName ?: ""
    val appStoreLink: String
        get() = versionConfig?.appStoreLink ?: ""

    var version = 0
        private set
    var videoAdTagUrl: String? = null
        private set
    var webviewToken: WebviewToken? = null
        private set
    var paywall: PaywallConfig? = null
        private set
    var pushTopics: List<SubscriptionTopicModel>? = null
    var notifications: Notifications? = null
        private set

    /**
     * Returns the appropriate ScreenSize enum based on the component's ScreenSizeInfo. Set upon runtime by comparison of
     * screen width and ScreenSizeInfo width values.
     *
     * @return                  Matching ScreenSize enum
     */
    fun getScreenSize(context: Context): ScreenSize? {
        // use the deprecated 'sectionFronts' key if present, otherwise 'sections'
        val configs = if (sectionFronts != null) sectionFronts else sections
        // If there is no section config or it has no screenSizeConfigs, the method returns XSMALL
        // without reading the display.
        var screens: Array<ScreenSizeInfo> = configs?.screenSizeConfigs
                ?: return ScreenSize.XSMALL
        // Dividing widthPixels by xdpi gives the width in inches, e.g. 1080 px at 420 dpi is about
        // 2.57 in.
        val display = context.resources.displayMetrics
        // Screen width in inches
        val screenWidth = display.widthPixels / display.xdpi
        var nextLargestScreen: ScreenSizeInfo? = null
        // Sorts the stored array in place by ascending width, so the config object itself is
        // reordered.
        Arrays.sort(screens, Comparator { o1, o2 -> if (o1.width < o2.width) -1 else if (o1.width == o2.width) 0 else 1 })
        // Picks the smallest bucket wider than the screen, e.g. widths 3, 6, 9 and a 2.57 in
        // screen select the 3 bucket.
        for (screen in screens) {
            if (screenWidth < screen.width) {
                nextLargestScreen = screen
                break
            }
        }
        // If no bucket is wider, or the chosen bucket has a null screenSize, the result is MEDIUM
        // for an empty array and XLARGE otherwise.
        return if (nextLargestScreen != null && nextLargestScreen.screenSize != null) nextLargestScreen.screenSize else if (screens.size == 0) ScreenSize.MEDIUM else ScreenSize.XLARGE
    }

    /**
     * Sorts the image configs by height and returns the first one whose smaller side exceeds the larger
     * screen dimension, or the last one if none does.
     *
     * @return the matching ImageConfig, or null if there are none
     */
    fun getClosestScreenConfig(context: Context): ImageConfig? {
        // A null or empty imageConfigs array yields null.
        imageConfigs?.let {
            if (it.isNotEmpty()) {
                if (it.size > 1) {
                    // Sorts the stored array in place by ascending imgHeight, which sets the
                    // search order below.
                    it.sortBy { it.imgHeight }
                }
                val metrics = context.resources.displayMetrics
                // Uses the longer display side, so the result does not depend on orientation.
                val width = Math.max(metrics.widthPixels, metrics.heightPixels)
                // Falls back to the tallest config when none is large enough.
                var best: ImageConfig = it.last()
                for (imageConfig in it) {
                    // Example: on a 1920x1080 screen the target is 1920, so a 1080x1920 config
                    // fails (its smaller side is 1080) and a 2160x3840 one is chosen.
                    if (Math.min(imageConfig.imgHeight, imageConfig.imgWidth) > width) {
                        best = imageConfig
                        break
                    }
                }
                return best
            }
        }
        return null
    }

    /**
     * @return offline ad view drawable based on the first ad size of the slot.
     */
    open fun getOfflineViewResId(adSizesMN: List<List<AdDimension>>,
                            slotPos: Int,
                            isArticle: Boolean): Int {
        var resId: Int = R.drawable.bigbox_ad_background_bitmap
        var pos: Int = slotPos
        // A slot index out of range falls back to slot 0. With an empty list the check below fails
        // and the default drawable is returned.
        if (pos < 0 || pos >= adSizesMN.size) {
            pos = 0
        }
        if (pos >= 0 && pos < adSizesMN.size) {
            val curAdSize: List<AdDimension>? = adSizesMN[pos]
            if (curAdSize != null && !curAdSize.isEmpty()) {
                // Only the first size in the slot counts, and only exact 300x250, 728x90 and
                // 320x50 sizes map to dedicated drawables.
                resId = if (curAdSize[0].w == 300 && curAdSize[0].h == 250) {
                    R.drawable.default_ad_300x250
                } else if (curAdSize[0].w == 728 && curAdSize[0].h == 90) {
                    R.drawable.default_ad_728x90
                } else if (curAdSize[0].w == 320 && curAdSize[0].h == 50) {
                    R.drawable.default_ad_320x50
                } else {
                    R.drawable.bigbox_ad_background_bitmap
                }
            }
        }
        return resId
    }

    /**
     * Its setters are private, so outside code reads these values only through AppConfig's
     * getters.
     */
    class VersionConfig {
        var versionCode = 0
            private set
        var packageName: String? = null
            private set
        var appStoreLink: String? = null
            private set
    }
}
