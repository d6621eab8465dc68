/*
 * Builds Google Publisher banner views for one ad unit, loads them with a request built from
 * targeting data, and tears them down. The constructor maps the dimensions to ad sizes once,
 * falling back to a 300x250 medium rectangle when neither a single size nor a size list comes out.
 * getAdView creates a new view and attaches a listener that holds the status, tracking and UI
 * callbacks. load sends a request only when not in init state, and destroyAdView lets that
 * listener stop tracking before the view is destroyed. The listener passes its overridden SDK
 * events to the status listener and shows the offline view when loading fails or the loaded ad is
 * too narrow.
 */
package com.evrerel.adsinf.google.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdStatusListener;
import com.evrerel.adsinf.AdUiEventsListener;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.NetworkExtras;
import com.evrerel.adsinf.R;
import com.evrerel.adsinf.tracking.IAdTracker;
import com.evrerel.adsinf.util.LogUtil;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * The Class <i><b>GoogleBannerAds</b></i> is the Banner Ad implementation class using <i><b>Google's</b></i>
 * <i><b>DoubleClick</b></i> System.
 *
 */
public class GoogleBannerAds {

    private static final String TAG = GoogleBannerAds.class.getSimpleName();
    /**
     * Used only when both dimension conversions in the constructor yield null.
     */
    private static final AdSize DEFAULT_AD_SIZE = AdSize.MEDIUM_RECTANGLE;

    private Context context;
    private String adUnitId;
    private AdSize adSize;
    /**
     * Read by getAdView only when adSize is null, because a single size takes precedence over a
     * list.
     */
    private AdSize[] adSizesList;
    private AdRequestTargets adRequestTargets;
    private AdStatusListener adStatusListener;
    private IAdTracker adTracker;
    private AdUiEventsListener adUiEventsListener;
    /**
     * While true, load returns without requesting an ad.
     */
    private boolean inInitState;
    private View offlineView;
    private BannerAds.AdClientDataManager adClientDataManager;
    private NetworkExtras networkExtras;

    /**
     * Only a client data manager that implements this sub-interface can write extras into a
     * request builder. A plain AdClientDataManager is stored, but getPublisherAdRequest does not
     * use it.
     */
    public interface DfpAdClientDataManager extends BannerAds.AdClientDataManager {
        void putClientExtras(Context context, PublisherAdRequest.Builder builder);
    }

    public GoogleBannerAds(Context context, String adUnitId, AdDimension adDimension, List<AdDimension> adDimensionList,
                           AdRequestTargets adRequestTargets, boolean inInitState, AdStatusListener adStatusListener, IAdTracker adTracker, View offlineView, AdUiEventsListener adUiEventsListener, BannerAds.AdClientDataManager adClientDataManager, NetworkExtras networkExtras) {
        this.context = context;
        this.adUnitId = adUnitId;

        /* Convert AdDimension types to corresponding Ad Client's Ad Size types */
        this.adSize = AdSizesMapper.convertToGmsAdSize(adDimension);
        this.adSizesList = AdSizesMapper.convertToGmsAdSizesArray(adDimensionList);

        this.adRequestTargets = adRequestTargets;
        this.inInitState = inInitState;
        this.adStatusListener = adStatusListener;
        this.adTracker = adTracker;
        this.offlineView = offlineView;
        this.adUiEventsListener = adUiEventsListener;
        this.adClientDataManager = adClientDataManager;

        // The default applies only when both conversions fail. If adSize is null but the list is
        // not, the list is used as it stands.
        if (adSize == null && adSizesList == null) {
            adSize = DEFAULT_AD_SIZE;
        }
        this.networkExtras = networkExtras;
    }

    /**
     * Gets the ad view.
     *
     * @return the ad view
     */
    public View getAdView() {
        return getAdView(adUnitId);
    }

    /**
     * Gets the test ad view.
     *
     * @return the test ad view
     */
    public View getTestAdView() {
        // The test ad unit id from resources replaces adUnitId for the view's unit, and the
        // tracker receives the same id.
        return getAdView(context.getResources().getString(R.string.test_admob_banner_ad_unit_id));
    }

    /**
     * Each call creates a new view and nothing is cached. The caller owns the result and should
     * release it through destroyAdView so tracking stops.
     */
    private View getAdView(String adUnitId) {
        PublisherAdView publisherAdView = new PublisherAdView(context);

        publisherAdView.setAdUnitId(adUnitId);

        // The ad unit is the tracking id. The same string starts tracking in onAdLoaded and stops
        // it in onAdDestroy.
        publisherAdView.setAdListener(new DfpAdsUtilAdListener(context, adUnitId, publisherAdView, offlineView, adStatusListener, adTracker, adUiEventsListener));

        if (adSize != null) {
            publisherAdView.setAdSizes(adSize);
        } else {
            publisherAdView.setAdSizes(adSizesList);
        }

        return publisherAdView;
    }

    /**
     * Loads an ad into the given view, unless still in init state.
     *
     * @param adView ad view object to load an ad into.
     */
    public void load(View adView) {
        // The progress bar is added before loadAd so that the listener's onAdLoaded or
        // onAdFailedToLoad can remove it. Views of any other type are ignored without an error.
        if (!inInitState) {
            if (adView instanceof PublisherAdView) {
                if (adUiEventsListener != null) {
                    adUiEventsListener.addProgressBar(adView);
                }
                ((PublisherAdView) adView).loadAd(getPublisherAdRequest());
            }
        }
    }

    /**
     * Returns true only for publisher views. The listener is taken from the view and told first,
     * so tracking under the ad unit id stops before the view is destroyed. Any other view returns
     * false and is left untouched.
     */
    public static boolean destroyAdView(View adView) {
        if (adView instanceof PublisherAdView) {
            PublisherAdView publisherAdView = ((PublisherAdView) adView);
            AdListener adListener = publisherAdView.getAdListener();
            // The instanceof test already rejects null, so this excludes a listener set by other
            // code.
            if (adListener != null && adListener instanceof DfpAdsUtilAdListener) {
                ((DfpAdsUtilAdListener) adListener).onAdDestroy();
            }
            publisherAdView.destroy();
            return true;
        }
        return false;
    }

    /**
     * Each load gets a new request. Client extras are written first and the targets after them.
     * When adRequestTargets is null, the request carries only the client extras.
     */
    private PublisherAdRequest getPublisherAdRequest() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        if (adClientDataManager != null && (adClientDataManager instanceof DfpAdClientDataManager)) {
            ((DfpAdClientDataManager) adClientDataManager).putClientExtras(context, builder);
        }

        if (adRequestTargets != null) {

            if (adRequestTargets.getCustomTargetsMap() != null) {
                for (Map.Entry<String, List<String>> entry : adRequestTargets.getCustomTargetsMap().entrySet()) {
                    builder.addCustomTargeting(entry.getKey(), entry.getValue());
                }
            }

            if (adRequestTargets.getSimpleCustomTargetsMap() != null) {
                for (Map.Entry<String, String> entry : adRequestTargets.getSimpleCustomTargetsMap().entrySet()) {
                    builder.addCustomTargeting(entry.getKey(), entry.getValue());
                }
            }

            // Each category is added as a separate exclusion.
            for (String category : adRequestTargets.getCategoryExclusionList()) {
                builder.addCategoryExclusion(category);
            }

            if (adRequestTargets.getIsDesignedForFamilies() != null) {
                Bundle extras = new Bundle();
                // The flag is true only for FamilySetting.TRUE, and any other non-null setting
                // sends false. A null setting adds no AdMob extras bundle.
                extras.putBoolean("is_designed_for_families", adRequestTargets.getIsDesignedForFamilies() ==
                        AdRequestTargets.FamilySetting.TRUE);
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            // Custom network extras need both an adapter class and a bundle. They are checked only
            // inside the targets block, so with null targets they are never added.
            if(networkExtras != null && networkExtras.getAdapterClass() != null &&
                    networkExtras.getNetworkExtrasBundle() != null) {
                builder.addNetworkExtrasBundle(networkExtras.getAdapterClass(),
                        networkExtras.getNetworkExtrasBundle());
            }

            // This follows the same three-state rule: null leaves the tag unset, TRUE tags true,
            // and any other value tags false.
            if (adRequestTargets.getChildDirectedTreatment() != null) {
                builder.tagForChildDirectedTreatment(adRequestTargets.getChildDirectedTreatment() == AdRequestTargets
                        .ChildDirected.TRUE);
            }

            if (adRequestTargets.getRequestAgent() != null) {
                builder.setRequestAgent(adRequestTargets.getRequestAgent());
            }

            if (adRequestTargets.getGender() != null) {
                // Any value other than these three cases leaves the gender unset on the builder.
                switch (adRequestTargets.getGender()) {
                    case MALE:
                        builder.setGender(PublisherAdRequest.GENDER_MALE);
                        break;
                    case FEMALE:
                        builder.setGender(PublisherAdRequest.GENDER_FEMALE);
                        break;
                    case UNKNOWN:
                        builder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
                        break;
                }
            }

            if (adRequestTargets.getBirthday() != null) {
                // The month is passed without conversion, and GregorianCalendar treats it as
                // zero-based. For example, year 1990, month 0 and date 15 give 15 January 1990.
                builder.setBirthday(new GregorianCalendar(adRequestTargets.getBirthday().getYear(),
                        adRequestTargets.getBirthday().getMonth(), adRequestTargets.getBirthday().getDate()).getTime());
            }

            if (adRequestTargets.getPublisherProvidedId() != null) {
                builder.setPublisherProvidedId(adRequestTargets.getPublisherProvidedId());
            }

            // The URL is sent only when it is non-empty and at most 512 characters. A
            // 513-character URL is dropped entirely, not truncated.
            if (!TextUtils.isEmpty(adRequestTargets.getContentUrl()) && adRequestTargets.getContentUrl().length() <= 512) {
                builder.setContentUrl(adRequestTargets.getContentUrl());
            }
        }

        return builder.build();
    }

    /**
     * The Class <i><b>DfpAdsUtilAdListener</b></i> extends base com.google.android.gms.ads.AdListener class
     * to provide a custom AdListener class implementation that enables us to observe and listen
     * to the Ad events.
     *
     */
    private static class DfpAdsUtilAdListener extends AdListener {

        private Context context;
        /**
         * Holds the ad unit id. It is the key under which onAdLoaded starts tracking and
         * onAdDestroy stops it.
         */
        private String uniqueId;
        /**
         * This is the view the listener is attached to. It is used to remove its progress bar, to
         * swap in the offline view and to read the measured size.
         */
        private PublisherAdView adView;
        private View offlineAdView;
        private AdStatusListener adStatusListener;
        private IAdTracker adTracker;
        private AdUiEventsListener adUiEventsListener;

        public DfpAdsUtilAdListener(Context context, String uniqueId, PublisherAdView adView, View offlineAdView,
                                    AdStatusListener adStatusListener, IAdTracker adTracker, AdUiEventsListener adUiEventsListener) {
            this.context = context;
            this.uniqueId = uniqueId;
            this.adView = adView;
            this.offlineAdView = offlineAdView;
            this.adStatusListener = adStatusListener;
            this.adTracker = adTracker;
            this.adUiEventsListener = adUiEventsListener;
        }

        @Override
        public void onAdClosed() {
            LogUtil.d(TAG, "onAdClosed()");
            if (adStatusListener != null) {
                adStatusListener.onAdClosed();
            }
            super.onAdClosed();
        }

        @Override
        public void onAdOpened() {
            LogUtil.d(TAG, "onAdOpened()");
            if (adStatusListener != null) {
                adStatusListener.onAdOpened();
            }
            super.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The status listener hears of the failure first. Then the progress bar is removed and
            // the offline view is shown in place of the ad.
            LogUtil.d(TAG, "onAdFailedToLoad() - " + errorCode);
            if (adStatusListener != null) {
                adStatusListener.onAdFailedToLoad(errorCode);
            }
            if (adUiEventsListener != null) {
                adUiEventsListener.removeProgressBar(adView);
            }
            if (adUiEventsListener != null) {
                adUiEventsListener.showOfflineAd(adView, offlineAdView);
            }
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.d(TAG, "onAdLeftApplication()");
            if (adStatusListener != null) {
                adStatusListener.onAdLeftApplication();
            }
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            LogUtil.d(TAG, "onAdLoaded()");
            if (adStatusListener != null) {
                adStatusListener.onAdLoaded();
            }
            if (adUiEventsListener != null) {
                adUiEventsListener.removeProgressBar(adView);
            }
            // These are measured pixel sizes. hasEnoughWidthToDisplayAd converts them to dp before
            // comparing them with the ad sizes.
            int adWidth = adView.getMeasuredWidth();
            int adHeight = adView.getMeasuredHeight();
            if (!hasEnoughWidthToDisplayAd(adWidth, adHeight)) {
                if (adUiEventsListener != null) {
                    adUiEventsListener.showOfflineAd(adView, offlineAdView);
                }
            }
            // Tracking starts even when the offline view was just shown because of insufficient
            // width.
            if (adTracker != null) {
                adTracker.startTracking(uniqueId, adView);
            }
            super.onAdLoaded();
        }

        @Override
        public void onAdClicked() {
            LogUtil.d(TAG, "onAdClicked()");
            if (adStatusListener != null) {
                adStatusListener.onAdClicked();
            }
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            LogUtil.d(TAG, "onAdImpression()");
            if (adStatusListener != null) {
                adStatusListener.onAdImpression();
            }
            super.onAdImpression();
        }

        /**
         * This is not an SDK callback; destroyAdView calls it before destroying the view.
         */
        public void onAdDestroy() {
            LogUtil.d(TAG, "onAdDestroy()");
            if (adTracker != null) {
                adTracker.stopTracking(uniqueId);
            }
        }

        /**
         * Zero by zero is treated as "not measured yet" and counts as enough. Only the width is
         * compared, against the single ad size or else against any size in the list. For example,
         * at density 2.0 with a 300-wide size, 600 px gives 300 dp (true), 599 px gives
         * ceil(299.5) = 300 (true), and 598 px gives 299 (false). With neither a size nor a list,
         * the result is false.
         */
        public boolean hasEnoughWidthToDisplayAd(final int adWidth, final int adHeight) {
            if (adWidth == 0 && adHeight == 0) {
                return true;
            }
            final float density = context.getResources().getDisplayMetrics().density;

            // Rounding up keeps a fractional dp value from failing the comparison by less than one
            // dp.
            float adWidthDp = (float) Math.ceil(adWidth / density);
            float adHeightDp = (float) Math.ceil(adHeight / density);
            if (adView.getAdSize() != null) {
                if (adWidthDp >= adView.getAdSize().getWidth()) {
                    return true;
                }
            } else if (adView.getAdSizes() != null) {
                // The first listed size that fits is enough, so the order of the list does not
                // change the result.
                for (AdSize adSize : adView.getAdSizes()) {
                    if (adWidthDp >= adSize.getWidth()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
