/*
 * Default AdInfo: resolves ad keys from ad items and from native article sources, and reads the
 * header-ad switch from the app config. It leaves the targeting-override hooks empty for
 * subclasses to fill in. It keeps only the context passed in, which it uses to reach the config
 * manager.
 */
package com.selrator.ads;

import android.content.Context;

import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.json.AdsAdditionalProperties;
import com.evrerel.flagship.json.NativeArticle;
import com.evrerel.flagship.json.NativeContent;

import java.util.Map;

public class AdInfoStub implements AdInfo {
    protected Context appContext;

    public AdInfoStub(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public String getAdKey(AdItem item) {
        // Because the parameter is already typed AdItem, this check fails only for a null item,
        // which yields an empty key.
        if (item instanceof AdItem) {
            return item.getCommercialNode();
        }
        return "";
    }

    @Override
    public String getAdKey(ArticleModel articleModel) {
        String adKey = "";
        Object src = articleModel.getSource();
        // A null source, or any other source type, leaves the key as an empty string.
        if (src != null && (src instanceof NativeArticle || src instanceof NativeContent)) {
            adKey = ((NativeContent) src).getAdKey();
        }
        return adKey;
    }

    @Override
    public boolean isHeaderAdEnabled(boolean forSections) {
        // Header ads are on only when an ads config exists and its flag is explicitly true; a null
        // flag counts as off.
        DefaultConfigManager configManager = (DefaultConfigManager) ((IMainApp) appContext.getApplicationContext()).getConfigManager();
        AdsConfig ads = configManager.getAppConfig().getAds();
        return (ads != null && ads.getEnableHeaderAdInArticles() != null) && ads.getEnableHeaderAdInArticles();
    }

    @Override
    public boolean canInjectAdsWithoutDeviceWidthConstraintInArticles() {
        // Always false here.
        return false;
    }

    /**
     * No-op hook: targetingParams is returned to the caller unchanged.
     */
    @Override
    public void overrideSectionsAdTargetingParamsIfAny(final Context appContext, final int adPosition, final Map<String, String> targetingParams,
                                                       final AdProperties adProperties) {

    }

    @Override
    public void overrideArticlesAdTargetingParamsIfAny(final Context appContext, final int adPosition, final Map<String, String> targetingParams,
                                                       final AdsAdditionalProperties additionalProperties, final String keyword, final String articleType) {
    }
}
