/*
 * Turns a section front's AdItem into one banner. bind maps the item's pos to a slot, builds the
 * ad unit from the config's unit id and the formatted commercial node, collects targeting through
 * getCustomTargetsMap, and adds the banner with a ListenerBridge that forwards impressions, clicks
 * and closes to the front's listener. Both collaborators are set from outside and may stay null;
 * unbind releases and removes the banner.
 */
package com.selrator.ads.sections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selrator.IMainApp;
import com.selrator.ads.AdInfo;
import com.selrator.config.AppConfig;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdStatusListener;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.AdViewListener;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The big box ad of a section front: a DFP banner for the front's ad item, on the ad unit of the
 * ads config and the item's commercial node, or its placeholder image when it can't be shown.
 */
public class AdBigBoxView extends FrameLayout implements AdView {

    /**
     * With no AdInfo the item's own commercial node is used and no targeting overrides run.
     */
    private AdInfo adInfo;
    private AdViewListener adViewListener;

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
     * AdInfo is read during bind, so it only affects banners built after it is set.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    /**
     * Items other than ad items, and any item while ads are disabled, bind nothing.
     */
    @Override
    public void bind(BaseFeatureItem item, boolean scrolling, boolean dfpRefreshOff, boolean enableA9) {
        // The application must implement IMainApp and return an AppConfig.
        AppConfig appConfig = (AppConfig) ((IMainApp) getContext().getApplicationContext()).getConfigManager().getAppConfig();
        AdsConfig adsConfig = appConfig.getAds();
        if (!(item instanceof AdItem) || adsConfig == null || !adsConfig.getEnabled()) {
            // Returning here leaves a banner from an earlier bind on screen.
            return;
        }
        releaseChildView();
        AdItem adItem = (AdItem) item;
        AdProperties adProperties = adItem.getProperties();
        // Without properties the slot falls back to 0.
        int adPos = adProperties != null
                ? AdsUtil.getAdPosValueFromPositionMappings(adProperties.getPos(), adsConfig.getPositionsMappings()) : 0;
        String adUnitId = adsConfig.getAdUnitId();
        // AdInfo's key takes precedence over the raw commercial node; either way the slashes are
        // trimmed first.
        String nodeSuffix = formatCommercialNode(adInfo != null ? adInfo.getAdKey(adItem) : adItem.getCommercialNode());
        // With unit "units/app/" and node "/news/local/", the unit becomes "units/app/news/local";
        // an empty unit id or suffix leaves the unit unchanged.
        if (!TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(nodeSuffix)) {
            adUnitId += nodeSuffix;
        }
        AdRequestTargets targets = new AdRequestTargets();
        targets.setSimpleCustomTargetsMap(getCustomTargetsMap(adPos, adsConfig, adProperties, getContext()));
        targets.setContentUrl(adItem.getPageUrl());
        // The bridge captures the final unit id, suffix included, which is what click and close
        // reports carry.
        addView(new BannerAds.Builder(getContext())
                .setAdUnitId(adUnitId)
                .setAdSize(AdsUtil.getAdSizesListOfAdPos(adPos, adsConfig.getSectionFrontsAdSizes()))
                .setAdRequestTargets(targets)
                .setOfflineViewResId(appConfig.getOfflineViewResId(adsConfig.getSectionFrontsAdSizes(), adPos, false))
                .setAdStatusListener(new ListenerBridge(adUnitId))
                .showLabel(true)
                .build().getAdView());
    }

    @Override
    public void unbind() {
        releaseChildView();
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    /**
     * The config's section and common targeting, the slot's "pos", then the app's overrides.
     */
    protected Map<String, String> getCustomTargetsMap(int adPos, AdsConfig adsConfig, AdProperties adProperties, Context context) {
        // Section defaults go in first, then common params overwrite them on shared keys.
        Map<String, String> targets = new HashMap<>();
        if (adsConfig.getDefaultSectionsAdParams() != null) {
            targets.putAll(adsConfig.getDefaultSectionsAdParams());
        }
        if (adsConfig.getDefaultCommonAdParams() != null) {
            targets.putAll(adsConfig.getDefaultCommonAdParams());
        }
        if (adProperties != null && adProperties.getPos() != null) {
            // The item's own pos replaces any configured "pos", and AdInfo can still change it
            // afterwards.
            targets.put("pos", adProperties.getPos());
        }
        if (adInfo != null) {
            // Overrides receive the application context and edit the map in place.
            adInfo.overrideSectionsAdTargetingParamsIfAny(context.getApplicationContext(), adPos, targets, adProperties);
        }
        return targets;
    }

    /**
     * Releases the banner shown, and removes it.
     */
    protected void releaseChildView() {
        BannerAds.releaseChildViews(this);
        removeAllViews();
    }

    /**
     * A commercial node as an ad unit suffix: "/news/local/" gives "news/local".
     */
    public String formatCommercialNode(String commercialNode) {
        if (commercialNode == null) {
            return null;
        }
        int start = 0;
        int end = commercialNode.length();
        // Leading then trailing slashes are trimmed with two indexes: "//a/b/" gives start 2 and
        // end 5, hence "a/b". A string of slashes only gives "", which bind then skips.
        while (start < end && commercialNode.charAt(start) == '/') {
            start++;
        }
        while (end > start && commercialNode.charAt(end - 1) == '/') {
            end--;
        }
        return commercialNode.substring(start, end);
    }

    /**
     * Tells the front's ad listener of the banner's impressions, clicks and closes.
     */
    private class ListenerBridge implements AdStatusListener {
        private final String adUnitId;

        ListenerBridge(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdImpression() {
            // The listener field is read at each event, so one set after bind still receives
            // events, and while none is set they are dropped.
            if (adViewListener != null) {
                adViewListener.onAdImpression();
            }
        }

        @Override
        public void onAdClicked() {
            if (adViewListener != null) {
                adViewListener.onAdClicked(adUnitId);
            }
        }

        @Override
        public void onAdClosed() {
            if (adViewListener != null) {
                adViewListener.onAdClosed(adUnitId);
            }
        }

        /**
         * Opens, failures, leaving the app and loads are not forwarded.
         */
        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdLoaded() {
        }
    }
}
