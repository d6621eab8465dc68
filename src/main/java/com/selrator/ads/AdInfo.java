package com.selrator.ads;

import android.content.Context;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.json.AdsAdditionalProperties;

import java.util.Map;

/**
 * The app's ad keys and ad targeting for section fronts and articles.
 */
public interface AdInfo {

    String getAdKey(AdItem item);

    String getAdKey(ArticleModel articleModel);

    boolean isHeaderAdEnabled(boolean forSections);

    boolean canInjectAdsWithoutDeviceWidthConstraintInArticles();

    /**
     * Edits targetingParams in place for the section-front ad at adPosition.
     */
    void overrideSectionsAdTargetingParamsIfAny(Context appContext, int adPosition, Map<String, String> targetingParams,
                                                AdProperties adProperties);

    /**
     * Edits targetingParams in place for the article ad at adPosition.
     */
    void overrideArticlesAdTargetingParamsIfAny(Context appContext, int adPosition, Map<String, String> targetingParams,
                                                AdsAdditionalProperties additionalProperties, String keyword, String articleType);
}
