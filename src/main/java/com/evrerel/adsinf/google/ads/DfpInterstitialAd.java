package com.evrerel.adsinf.google.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * A full-screen Google Ad Manager ad: loaded, then shown as soon as it arrives. AdCache keeps one
 * loaded ahead, to be shown when the app asks.
 */
public class DfpInterstitialAd {

    /**
     * What the app supplies for its interstitials.
     */
    public interface InterstitialAdClientDataManager {
        String getAdUnitId();
    }

    private final PublisherInterstitialAd interstitialAd;

    private DfpInterstitialAd(Builder builder) {
        interstitialAd = newAd(builder.context, builder.clientDataManager);
    }

    public void loadInterstitial() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    private static PublisherInterstitialAd newAd(Context context, InterstitialAdClientDataManager clientDataManager) {
        PublisherInterstitialAd ad = new PublisherInterstitialAd(context);
        ad.setAdUnitId(clientDataManager.getAdUnitId());
        return ad;
    }

    public static class Builder {
        private final Context context;
        private InterstitialAdClientDataManager clientDataManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setInterstitialAdClientDataManager(InterstitialAdClientDataManager clientDataManager) {
            this.clientDataManager = clientDataManager;
            return this;
        }

        /**
         * @return the ad, or null when there is no client data manager to name its ad unit
         */
        public DfpInterstitialAd build() {
            return clientDataManager != null ? new DfpInterstitialAd(this) : null;
        }
    }

    /**
     * The one interstitial loaded ahead of time.
     */
    public static class AdCache {
        private static AdCache instance;
        private PublisherInterstitialAd interstitialAd;

        public static synchronized AdCache getInstance() {
            if (instance == null) {
                instance = new AdCache();
            }
            return instance;
        }

        /**
         * Starts loading a new ad in place of the one held.
         */
        public void load(Context context, InterstitialAdClientDataManager clientDataManager) {
            interstitialAd = newAd(context, clientDataManager);
            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }

        public boolean isLoaded() {
            return interstitialAd != null && interstitialAd.isLoaded();
        }

        public void show() {
            interstitialAd.show();
        }
    }
}
