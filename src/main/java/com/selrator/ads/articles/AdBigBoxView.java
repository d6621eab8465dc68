/*
 * Turns an AdViewInfoImpl into one banner. bind reads the ads settings from the app config, drops
 * any banner already shown, builds a request on the ad unit extended by the ad key with the info's
 * targeting and content URL, and adds the resulting view; unbind only releases and removes it.
 */
package com.selrator.ads.articles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;

/**
 * An inline big box ad of an article: a DFP banner on the ad unit of the ads config and the ad's
 * key, or its placeholder image when it can't be shown.
 */
public class AdBigBoxView extends FrameLayout implements AdView {

    public AdBigBoxView(Context context) {
        super(context);
    }

    public AdBigBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBigBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds nothing while ads are disabled.
     */
    @Override
    public void bind(AdViewInfo adViewInfo) {
        // The casts need the application to implement IMainApp and its config to be an AppConfig.
        AppConfig appConfig = (AppConfig) ((IMainApp) getContext().getApplicationContext()).getConfigManager().getAppConfig();
        AdsConfig adsConfig = appConfig.getAds();
        if (adsConfig == null || !adsConfig.getEnabled()) {
            // Returning before the release leaves any banner from an earlier bind in place.
            return;
        }
        releaseChildView();
        // Any other AdViewInfo type fails here with a ClassCastException.
        AdViewInfoImpl info = (AdViewInfoImpl) adViewInfo;
        String adUnitId = adsConfig.getAdUnitId();
        if (adUnitId != null && info.getAdKey() != null) {
            // The key is appended with no separator; a null unit id or key leaves the unit id
            // unchanged.
            adUnitId += info.getAdKey();
        }
        AdRequestTargets targets = new AdRequestTargets();
        targets.setSimpleCustomTargetsMap(info.getAdTargetsMap());
        targets.setContentUrl(info.getContentUrl());
        // Sizes and the placeholder image are both looked up in the article sizes list at the
        // info's position.
        addView(new BannerAds.Builder(getContext())
                .setAdUnitId(adUnitId)
                .setAdSize(AdsUtil.getAdSizesListOfAdPos(info.getPos(), adsConfig.getArticlesAdSizes()))
                .setAdRequestTargets(targets)
                .setOfflineViewResId(appConfig.getOfflineViewResId(adsConfig.getArticlesAdSizes(), info.getPos(), true))
                .showLabel(true)
                .build().getAdView());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void unbind() {
        releaseChildView();
    }

    /**
     * Releases the banner shown, and removes it.
     */
    protected void releaseChildView() {
        BannerAds.releaseChildViews(this);
        removeAllViews();
    }
}
