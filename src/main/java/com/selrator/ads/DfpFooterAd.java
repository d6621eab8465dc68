/*
 * Manages a banner ad docked in a footer container, for either section fronts or articles, from
 * the footer-ad part of the app config. The constructor sizes the container to the configured ad
 * height and asks for it to be shown. refresh rebuilds the banner with its unit id, sizes and
 * custom targeting, and release frees the ad child views. setViewVisibility slides the footer for
 * articles and toggles it instantly for sections. All of these do nothing when the footer ad is
 * disabled or targeting is turned off.
 */
package com.selrator.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.selrator.BaseApplication;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.tracking.IAdTrackerProvider;
import com.evrerel.flagship.features.articles.recycler.FooterAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DfpFooterAd implements FooterAd, com.evrerel.flagship.features.sections.FooterAd {

    private boolean isSection;
    private Context appContext;
    /**
     * Set while a slide animation runs, so visibility requests arriving in that time are dropped
     * rather than queued.
     */
    private volatile boolean isAnimInProgress;
    /**
     * Held weakly; refresh and setViewVisibility skip their work once the container has been
     * collected.
     */
    private WeakReference<ViewGroup> footerContainerRef;

    public DfpFooterAd(Context context, ViewGroup footerContainer, boolean isSection) {

        if ((context == null) || (footerContainer == null)) {
            throw new IllegalArgumentException("Given(appContext/footerContainer) values are null!");
        }
        this.appContext = context;
        this.footerContainerRef = new WeakReference<>(footerContainer);
        this.isSection = isSection;

        // The reserved height is 0 when the footer ad is disabled.
        footerContainer.setMinimumHeight(getFooterAdHeight());
        setViewVisibility(true);
    }

    public int getFooterAdHeight() {
        if (enabled()) {
            final AdsConfig adsConfig = getAdsConfig();
            // Uses the first size of the first article ad position, converted from dp to pixels.
            // For example, 50dp at density 2.0 gives 100 px.
            final float height = adsConfig.getArticlesAdSizes().get(0).get(0).getH();
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, appContext.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private AppConfig getAppConfig() {
        return (AppConfig) ((IMainApp) appContext.getApplicationContext()).getConfigManager().getAppConfig();
    }

    private AdsConfig getAdsConfig() {
        return getAppConfig().getFooterAd();
    }

    private boolean enabled() {
        final AdsConfig adsConfig = getAdsConfig();
        // Needs a config, its enabled flag, and targeting not disabled app-wide.
        return adsConfig != null && adsConfig.getEnabled() && !((BaseApplication) appContext.getApplicationContext()).isTargetingDisabled();
    }

    @Override
    public void refresh(String position) {
        // A null cid keeps whatever cid the config supplies.
        refresh(position, null);
    }

    @Override
    public void refresh(String position, String cid) {
        if (enabled()) {
            final AdsConfig adsConfig = getAdsConfig();
            final ViewGroup footerContainer = footerContainerRef.get();
            if (footerContainer != null) {
                // The previous banner is released before its views are removed, so the old ad is
                // not simply dropped.
                release();

                footerContainer.removeAllViews();
                String adUnitId = adsConfig.getAdUnitId();
                // The position is appended with no separator; for example, unit "abc" and position
                // "home" become "abchome".
                if (position != null) {
                    adUnitId += position;
                }
                Log.d("Ads", "refresh: AdUnitId - " + adUnitId + "   adKey - " + ((position == null) ? "null" : position));
                List<List<AdDimension>> adSizes = isSection ? adsConfig.getSectionFrontsAdSizes() : adsConfig.getArticlesAdSizes();
                // Only the sizes for ad position 0 are used.
                final int adPos = 0;
                List<AdDimension> adDimensions = AdsUtil.getAdSizesListOfAdPos(adPos, adSizes);
                AdRequestTargets targets = new AdRequestTargets();
                targets.setSimpleCustomTargetsMap(getCustomTargetsMap(isSection, cid));
                View adView = new BannerAds.Builder(appContext)
                        .setAdUnitId(adUnitId)
                        .setAdSize(adDimensions)
                        .setAdRequestTargets(targets)
                        .setOfflineViewResId(getAppConfig().getOfflineViewResId(adSizes, adPos, isSection))
                        .setAdTrackerProvider((IAdTrackerProvider) ((IMainApp) appContext.getApplicationContext()).getMainAppController())
                        .build().getAdView();
                // If the builder yields no view, the container stays empty.
                if (adView != null) {
                    footerContainer.addView(adView);
                }
            }
        }
    }

    @Override
    public void release() {
        if (enabled()) {
            BannerAds.releaseChildViews(footerContainerRef.get());
        }
    }

    @Override
    public void setViewVisibility(boolean show) {
        if (enabled()) {
            final ViewGroup footerContainer = footerContainerRef.get();
            if (footerContainer != null) {
                // Acts only on a real change: hiding a VISIBLE footer or showing a GONE one. An
                // INVISIBLE footer is left as is.
                if ((!show && footerContainer.getVisibility() == View.VISIBLE)
                        || (show && footerContainer.getVisibility() == View.GONE)) {

                    if (!isSection) {
                        if (!isAnimInProgress) {
                            isAnimInProgress = true;
                            // Hiding slides the footer down by its own height; showing slides it
                            // back to 0.
                            final float moveYValue = show ? 0 : footerContainer.getHeight();
                            final long durationInMillis = 200L;
                            footerContainer.animate()
                                    .translationY(moveYValue)
                                    .setDuration(durationInMillis)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // The final visibility is applied only after the slide
                                            // finishes, so a hidden footer stays visible while it
                                            // slides out.
                                            footerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                                            isAnimInProgress = false;
                                        }
                                    });
                            // When showing, the footer becomes visible at once so the slide-in can
                            // be seen.
                            if (show) {
                                footerContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        footerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Starts from the per-view defaults, then overlays the common defaults, which win on shared
     * keys. cid is replaced only if the config already defines it and the given cid is non-empty.
     * For example, section params {cid: home} with cid "sports" give {cid: sports}.
     */
    protected Map<String, String> getCustomTargetsMap(boolean isSection, String cid) {
        final Map<String, String> targetMap = new HashMap<>();
        AdsConfig adsConfig = getAdsConfig();
        Map<String, String> perViewParams = null;
        if (isSection) {
            perViewParams = adsConfig.getDefaultSectionsAdParams();
        } else {
            perViewParams = adsConfig.getDefaultArticlesAdParams();
        }
        if (perViewParams != null && !perViewParams.isEmpty()) {
            targetMap.putAll(perViewParams);
        }
        Map<String, String> defaultAdParams = adsConfig.getDefaultCommonAdParams();
        if (defaultAdParams != null && !defaultAdParams.isEmpty()) {
            targetMap.putAll(defaultAdParams);
        }
        if (targetMap.containsKey("cid") && !TextUtils.isEmpty(cid)) {
            targetMap.put("cid", cid);
        }
        return targetMap;
    }
}
