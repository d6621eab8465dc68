/*
 * Base class that decides, from page swipes, when an interstitial ad is due, and loads or shows it
 * through the DfpInterstitialAd wrapper. The app config's interstitial section gates every method.
 * canShowNow counts page changes separately for sections and articles and signals on every
 * minSwipes-th change. With preCacheAdView, a shared ad cache is loaded up front and shown once
 * ready. Otherwise each show request builds and loads a new interstitial. Subclasses supply the
 * client data manager used for both paths.
 */
package com.selrator.ads;

import android.content.Context;

import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.evrerel.adsinf.InterstitialAdsConfig;
import com.evrerel.adsinf.google.ads.DfpInterstitialAd;

public abstract class InterstitialAdManager {

    private Context appContext;
    protected DfpInterstitialAd.AdCache dfpInterstitialAdCache;
    protected int previousSectionsPage;
    protected int previousArticlesPage;
    protected int swipesCountInSections;
    protected int swipesCountInArticles;
    protected boolean preCacheAdView;

    public InterstitialAdManager(Context context, boolean preCacheAdView) {
        appContext = context;
        this.preCacheAdView = preCacheAdView;

        // When disabled at construction the cache is never fetched, which is why
        // showInterstitialAd checks it for null.
        if (!isEnabled()) {
            return;
        }

        if (preCacheAdView) {
            dfpInterstitialAdCache = DfpInterstitialAd.AdCache.getInstance();
            dfpInterstitialAdCache.load(context, getClientDataManager());
        }
    }

    public boolean isEnabled() {
        InterstitialAdsConfig config = getInterstitialAdsConfig();
        // A missing config means disabled.
        return config != null ? config.getEnabled() : false;
    }

    /**
     * @param currentPageIndex index of the page now shown
     * @param isSections       - pass true for sections or false for articles
     * @return true if the interstitial ad should be shown now
     */
    public boolean canShowNow(int currentPageIndex, boolean isSections) {
        if (!isEnabled()) {
            return false;
        }
        InterstitialAdsConfig config = getInterstitialAdsConfig();
        int minSwipes = isSections ? config.getMinSwipesInSections() : config.getMinSwipesInArticles();
        boolean canShow = false;
        // A minSwipes of zero or less never allows the ad.
        if (config != null && minSwipes > 0) {
            if (isSections) {
                // Only a change of page counts, so repeat calls with the same index are ignored.
                // The stored index starts at 0, so a first call with 0 is not counted. For
                // example, with minSwipes 3, moving to pages 1, 2 and 3 returns true on page 3.
                if (previousSectionsPage != currentPageIndex) {
                    previousSectionsPage = currentPageIndex;
                    if (++swipesCountInSections % minSwipes == 0) {
                        canShow = true;
                    }
                }
            } else {
                // articles
                if (previousArticlesPage != currentPageIndex) {
                    previousArticlesPage = currentPageIndex;
                    if (++swipesCountInArticles % minSwipes == 0) {
                        canShow = true;
                    }
                }
            }
        }
        return canShow;
    }

    public void loadInterstitialAd() {
        if (!isEnabled()) {
            return;
        }

        DfpInterstitialAd interstitialAd = new DfpInterstitialAd.Builder(appContext)
                .setInterstitialAdClientDataManager(getClientDataManager())
                .build();

        if (interstitialAd != null) {
            interstitialAd.loadInterstitial();
        }
    }

    public void showInterstitialAd() {
        if (!isEnabled()) {
            return;
        }

        if (preCacheAdView) {
            if (dfpInterstitialAdCache != null) {
                if (dfpInterstitialAdCache.isLoaded()) {
                    dfpInterstitialAdCache.show();
                } else {
                    // Not loaded yet, so this starts a load and shows nothing now; a later call
                    // can show it.
                    dfpInterstitialAdCache.load(appContext, getClientDataManager());
                }
            }
        } else {
            // Without pre-caching, every show request builds a new interstitial.
            loadInterstitialAd();
        }
    }

    protected InterstitialAdsConfig getInterstitialAdsConfig() {
        IMainApp app = (IMainApp) appContext.getApplicationContext();
        AppConfig appConfig = (AppConfig) app.getConfigManager().getAppConfig();
        return appConfig.getInterstitialAds();
    }

    /**
     * Supplied by the subclass and passed to both the cache loads and the per-request
     * interstitials.
     */
    protected abstract DfpInterstitialAd.InterstitialAdClientDataManager getClientDataManager();
}
