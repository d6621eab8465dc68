/*
 * Computes where an article's big box ads go and what each one requests. adPositions walks the
 * item list counting paragraphs, newAdViewInfo layers the config's targeting with the AdInfo
 * overrides for each slot, and getAdView inflates the view that later binds that info. The ad
 * sizes list indexes the slots, so the header uses slot 0 and inline ads use slots 1 onward.
 */
package com.selrator.ads.articles;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrator.IMainApp;
import com.selrator.ads.AdInfo;
import com.selrator.config.AppConfig;
import com.selrator.maincontroller.R;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.articles.models.TextList;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.evrerel.flagship.json.NativeContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places an article's big box ads, one per ad position of the ads config's article sizes: the
 * first position above the article when the header ad is enabled, the others one after every few
 * paragraphs (fewer on a phone), as long as the screen is wide enough for the position's sizes.
 */
public class WlAdInjector implements AdInjector {

    /**
     * An ad follows every second paragraph on a phone and every fourth on a tablet.
     */
    private static final int PARAGRAPHS_PER_AD_PHONE = 2;
    private static final int PARAGRAPHS_PER_AD_TABLET = 4;

    private final Context appContext;
    private final boolean isPhone;
    private final AdInfo adInfo;
    private final String sectionsAdKey;

    /**
     * @param sectionsAdKey the ad key of the section the article was opened from, used in place of
     *                      the article's own; may be null
     */
    public WlAdInjector(Context appContext, boolean isPhone, AdInfo adInfo, String sectionsAdKey) {
        this.appContext = appContext;
        this.isPhone = isPhone;
        this.adInfo = adInfo;
        this.sectionsAdKey = sectionsAdKey;
    }

    @Override
    public SparseArray<AdViewInfo> getAdPositions(ArticleModel article) {
        return adPositions(article, article.getItems());
    }

    @Override
    public SparseArray<AdViewInfo> getAdPositions(ArticleModel article, List<Object> items) {
        return adPositions(article, items);
    }

    /**
     * The keys are positions in the list as the ads go in, each ad after those before it.
     */
    private SparseArray<AdViewInfo> adPositions(ArticleModel article, List<?> items) {
        SparseArray<AdViewInfo> positions = new SparseArray<>();
        // appContext is cast straight to IMainApp, so it has to be the application object itself,
        // not an activity.
        AdsConfig adsConfig = ((AppConfig) ((IMainApp) appContext).getConfigManager().getAppConfig()).getAds();
        // Disabled ads or no article sizes give an empty array, meaning no ads.
        if (adsConfig == null || !adsConfig.getEnabled() || adsConfig.getArticlesAdSizes() == null) {
            return positions;
        }
        List<List<AdDimension>> adSizes = adsConfig.getArticlesAdSizes();
        if (!adSizes.isEmpty() && adInfo.isHeaderAdEnabled(false)) {
            positions.put(0, newAdViewInfo(article, adsConfig, 0));
        }
        int paragraphsPerAd = isPhone ? PARAGRAPHS_PER_AD_PHONE : PARAGRAPHS_PER_AD_TABLET;
        int paragraphs = 0;
        // Inline slots start at 1 whether or not the header ad was placed.
        int adPos = 1;
        // The loop ends once every configured slot has been handed out, so later paragraphs get no
        // ad.
        for (int i = 0; i < items.size() && adPos < adSizes.size(); i++) {
            // Because of the short-circuit, only paragraphs advance the count; other items are
            // passed over.
            if (isParagraph(items.get(i)) && ++paragraphs % paragraphsPerAd == 0) {
                if (adInfo.canInjectAdsWithoutDeviceWidthConstraintInArticles()
                        || AdsUtil.hasEnoughScreenWidthForAdSizes(appContext, adSizes, adPos)) {
                    // Adding positions.size() shifts each key past the ads already placed. On a
                    // phone with a header ad and four paragraphs, the first inline ad gets 1 + 1 +
                    // 1 = 3 and the second 3 + 1 + 2 = 6, giving header, P, P, ad, P, P, ad.
                    positions.put(i + 1 + positions.size(), newAdViewInfo(article, adsConfig, adPos));
                }
                // The slot is used up even when the width check skips the ad, so the next ad takes
                // the next slot's sizes.
                adPos++;
            }
        }
        return positions;
    }

    @Override
    public AdView getAdView(int adType, ViewGroup parent) {
        return (AdView) LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_big_box_article, parent, false);
    }

    @Override
    public boolean shouldSuppressAds() {
        return appContext instanceof SectionApplication && ((SectionApplication) appContext).shouldSuppressAds();
    }

    /**
     * A paragraph of the article's blocks, or of the text the reader shows.
     */
    private static boolean isParagraph(Object item) {
        // Kickers are TextItems but never count toward the spacing.
        return item instanceof CharSequence || item instanceof TextList
                || (item instanceof TextItem && !(item instanceof KickerModel));
    }

    private AdViewInfo newAdViewInfo(ArticleModel article, AdsConfig adsConfig, int adPos) {
        Map<String, String> targets = new HashMap<>();
        // Layers apply in order: common params overwrite article defaults on the same key, and
        // slot params overwrite both, before AdInfo may edit the map.
        if (adsConfig.getDefaultArticlesAdParams() != null) {
            targets.putAll(adsConfig.getDefaultArticlesAdParams());
        }
        if (adsConfig.getDefaultCommonAdParams() != null) {
            targets.putAll(adsConfig.getDefaultCommonAdParams());
        }
        // Slot params are used only when the list has an entry at adPos.
        if (adsConfig.getDefaultArticlesAdSlotParams() != null && adPos < adsConfig.getDefaultArticlesAdSlotParams().size()) {
            targets.putAll(adsConfig.getDefaultArticlesAdSlotParams().get(adPos));
        }
        // Articles whose source is not NativeContent get no keywords, extra properties, type or
        // content URL.
        NativeContent content = article.getSource() instanceof NativeContent ? (NativeContent) article.getSource() : null;
        // Keywords are comma-joined, so [local, weather] becomes "local,weather".
        String keywords = content != null && content.getOmniture() != null && content.getOmniture().getKeywords() != null
                ? TextUtils.join(",", content.getOmniture().getKeywords()) : null;
        adInfo.overrideArticlesAdTargetingParamsIfAny(appContext, adPos, targets,
                content != null ? content.getAdsAdditionalProperties() : null, keywords, content != null ? content.getType() : null);
        String adKey = sectionsAdKey != null ? sectionsAdKey : adInfo.getAdKey(article);
        return new AdViewInfoImpl(adPos, adKey, targets, content != null ? content.getContentUrl() : null);
    }
}
