/*
 * Builds a banner ad view and its offline fallback. The Builder collects settings, and the
 * constructor resolves the ad unit id from an explicit id, a publisher or a key generated from
 * publisher parts before creating the GoogleBannerAds wrapper. getAdView checks connectivity,
 * wraps the ad in a label layout that reserves the largest ad size, then starts loading; with no
 * network it wraps a placeholder image instead. AdUiEventsImpl finds that layout's container
 * through a tag on the ad view to add or remove a spinner and swap in the offline image. Static
 * helpers walk a view hierarchy and tear down ad views.
 */
package com.evrerel.adsinf;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evrerel.adsinf.google.ads.GoogleBannerAds;
import com.evrerel.adsinf.publisher.DefaultPublisher;
import com.evrerel.adsinf.publisher.IPublisher;
import com.evrerel.adsinf.tracking.IAdTracker;
import com.evrerel.adsinf.tracking.IAdTrackerProvider;
import com.evrerel.adsinf.util.LogUtil;
import com.evrerel.adsinf.util.ReachabilityUtil;
import com.evrerel.adsinf.util.UIUtil;

import java.util.List;

public class BannerAds {

    private static final String TAG = BannerAds.class.getSimpleName();

    /**
     * Tag used to save the progress spinner view object in the advertisement's collector(parent)
     * view
     */
    private static final int PROGRESS_TAG_KEY = R.id.progress_spinner_bar;


    private Context context;

    /**
     * Ad dimensions
     */
    private AdDimension adSize;
    /**
     * Alternative to adSize holding several accepted sizes; when adSize is also set, adSize wins
     * when space is reserved.
     */
    private List<AdDimension> adSizesList;

    /**
     * Key Params: May be set to custom params or to null/empty - then default keys will be used via
     * publisher object (or a new instance of a DefaultPublisher) if there is no publisher
     * specified
     */
    private String adUnitId;
    private String adKey;
    private String adKeyPrepend;
    private boolean showLabel;

    /**
     * request params
     */
    private AdRequestTargets adRequestTargets;

    /**
     * ads params
     */
    private IPublisher publisher;
    /**
     * When true, getAdView and getTestAdView request a live ad even if the device reports no
     * connection; the flag is also passed to GoogleBannerAds.
     */
    private boolean inInitState;
    /**
     * Drawable id for the offline placeholder; any value at or below zero, including the builder's
     * default of 0, selects the bundled default drawable.
     */
    private int offlineViewResId;
    private GoogleBannerAds googleBannerAds;
    private IAdTracker adTracker;
    private AdStatusListener adStatusListener;
    private AdProvider adProvider;

    private AdClientDataManager adClientDataManager;

    private NetworkExtras networkExtras;

    /**
     * Events Listener
     */
    private AdUiEventsListener adUiEventsListener = new AdUiEventsImpl();


    /**
     * Copies every builder setting, then resolves the ad unit id and creates the Google wrapper;
     * the id must be settled first because it is passed into that constructor.
     */
    private BannerAds(Builder builder) {
        this.context = builder.context;
        this.adSize = builder.adSize;
        this.adSizesList = builder.adSizesList;
        this.adUnitId = builder.adUnitId;
        this.adKey = builder.adKey;
        this.adKeyPrepend = builder.adKeyPrepend;
        this.adRequestTargets = builder.adRequestTargets;
        this.publisher = builder.publisher;
        this.inInitState = builder.inInitState;
        this.offlineViewResId = builder.offlineViewResId;
        this.adTracker = builder.adTracker;
        this.adStatusListener = builder.adStatusListener;
        this.adProvider = builder.adProvider;
        this.showLabel = builder.showLabel;
        this.adClientDataManager = builder.adClientDataManager;
        this.networkExtras = builder.networkExtras;

        // Only a null id triggers resolution; an explicit id, even an empty string, is used as is,
        // and the publisher field then stays null if none was given.
        if (adUnitId == null) {
            if (publisher == null) {
                publisher = new DefaultPublisher(context);
            }
            adUnitId = publisher.getAdUnitId();

            // An empty id from the publisher falls back to one built from its key parts.
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = generateAdUnitId(publisher);
            }
        }

        // Google is the only AdProvider value, so googleBannerAds is created for every instance
        // and getAdView calls it without a null check.
        if (adProvider == null || adProvider == AdProvider.Google) {
            googleBannerAds = new GoogleBannerAds(
                    context,
                    adUnitId,
                    adSize,
                    adSizesList,
                    adRequestTargets,
                    inInitState,
                    adStatusListener,
                    adTracker,
                    getOfflineAdView(),
                    adUiEventsListener, adClientDataManager, networkExtras);
        }
    }

    /**
     * Builds the id as /publisherId/rootPath+key. Example with a DefaultPublisher on a phone, no
     * adKey or adKeyPrepend, publisher key "ipad2/news", mobile root "root/" and publisher id
     * "1234": ipad2 becomes androidtab giving "androidtab/news", the root is prefixed giving
     * "root/androidtab/news", androidtab becomes android giving "root/android/news", and the
     * result is "/1234/root/android/news".
     */
    private String generateAdUnitId(IPublisher publisher) {
        String adKeyLocal;
        String adKeyRootPathLocal;


        // An adKey set on the builder overrides the publisher's key; an empty string counts as
        // unset.
        if (TextUtils.isEmpty(adKey)) {
            adKeyLocal = publisher.getAdKey();
        } else {
            adKeyLocal = adKey;
        }

        adKeyRootPathLocal = adKeyPrepend;

        // Without an explicit prefix the root path depends on form factor as reported by
        // UIUtil.isPhone.
        if (TextUtils.isEmpty(adKeyRootPathLocal)) {
            if (UIUtil.isPhone(context)) {
                adKeyRootPathLocal = publisher.getAdKeyRootPathForMob();
            } else {
                adKeyRootPathLocal = publisher.getAdKeyRootPathForTab();
            }
        }

        // If default publisher, then handle ipad2/androidtab for the tablet
        if ((publisher instanceof DefaultPublisher)) {
            if (adKeyLocal.startsWith("ipad2")) {
                adKeyLocal = adKeyLocal.replace("ipad2", "androidtab");
            }

        }

        //root path needs to be before the key
        if (!TextUtils.isEmpty(adKeyRootPathLocal)) {
            // The prefix is added only when the key does not already start with it, so a key that
            // already carries the root path is not doubled.
            if (!adKeyLocal.startsWith(adKeyRootPathLocal)) {
                adKeyLocal = adKeyRootPathLocal + adKeyLocal;
            }
        }

        // If default publisher, then use android instead of androidtab for the phone
        if ((publisher instanceof DefaultPublisher) && UIUtil.isPhone(context)) {
            // String.replace swaps every occurrence, not only a leading one, so any later
            // "androidtab" in the key also becomes "android".
            adKeyLocal = adKeyLocal.replace("androidtab", "android");
        }


        return String.format("/%s/%s", publisher.getPublisherId(), adKeyLocal);
    }

    /**
     * Returns the label wrapper around the ad rather than the ad view itself; the inner ad view
     * sits inside the wrapper's ad_container.
     */
    public View getAdView() {


        boolean isConnectedOrConnecting = ReachabilityUtil.isConnectedOrConnecting(context);
        if (isConnectedOrConnecting || inInitState) {
            View adView = googleBannerAds.getAdView();
            // Wrapping happens before load, so the ad view already carries its container tag,
            // which AdUiEventsImpl reads to place the spinner or offline image.
            View wrappedAdView = wrapAdViewWithLabelWrapper(adView);
            googleBannerAds.load(adView);
            return wrappedAdView;
        } else {
            LogUtil.d(TAG, "No network. Showing offline add!");
            // The placeholder is wrapped the same way as a live ad, so the slot keeps its label
            // and reserved size.
            View offlineAdView = getOfflineAdView();
            return wrapAdViewWithLabelWrapper(offlineAdView);
        }

    }

    /**
     * Same flow as getAdView, except the ad view comes from GoogleBannerAds.getTestAdView.
     */
    public View getTestAdView() {

        boolean isConnectedOrConnecting = ReachabilityUtil.isConnectedOrConnecting(context);
        if (isConnectedOrConnecting || inInitState) {
            View adView = googleBannerAds.getTestAdView();
            View wrappedAdView = wrapAdViewWithLabelWrapper(adView);
            googleBannerAds.load(adView);
            return wrappedAdView;
        } else {
            LogUtil.d(TAG, "No network. Showing offline add!");
            View offlineAdView = getOfflineAdView();
            return wrapAdViewWithLabelWrapper(offlineAdView);
        }

    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Creates a new ImageView on every call, so each caller gets its own instance; one is also
     * created in the constructor for GoogleBannerAds.
     */
    public View getOfflineAdView() {
        ImageView offlineAdView = new ImageView(context);
        int offlineResId = offlineViewResId;
        if (offlineResId <= 0) {
            offlineResId = R.drawable.bigbox_ad_background_bitmap;
        }
        offlineAdView.setImageResource(offlineResId);
        offlineAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        offlineAdView.setLayoutParams(layoutParams);

        return offlineAdView;
    }

    /**
     * Inflates the label layout, puts adView into its ad_container, tags adView with that
     * container under R.id.ad_container and sizes the container; adView must have no parent yet,
     * since ViewGroup.addView throws if it does.
     */
    public View wrapAdViewWithLabelWrapper(View adView) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup adLabelWrapperView = (ViewGroup) layoutInflater.inflate(R.layout
                .ad_label_wrapper, null, false);

        final ViewGroup adContainer = adLabelWrapperView.findViewById(R.id
                .ad_container);

        adContainer.addView(adView);

        //Save the add container view to be used later for removing/setting progress loader
        adView.setTag(R.id.ad_container, adContainer);

        // The label is hidden with GONE so it takes no space; showLabel defaults to false in the
        // builder, so the label shows only when requested.
        if (!showLabel) {
            View adLabelView = adLabelWrapperView.findViewById(R.id
                    .ad_label_view);
            if (adLabelView != null) {
                adLabelView.setVisibility(View.GONE);
            }
        }


        reserveAdSpaceInAdContainer(adContainer);


        return adLabelWrapperView;
    }

    /**
     * Sets the container's minimum size to the largest ad in dp converted to pixels, reserving
     * that space while the ad is empty; a null container or no sizes leaves it untouched.
     */
    public void reserveAdSpaceInAdContainer(View adContainer) {
        if (adContainer != null) {
            AdDimension biggestAdSize = null;

            if (adSize != null) {
                biggestAdSize = adSize;
            } else if (adSizesList != null) {
                // Width and height are maximized independently: sizes 320x50 and 300x250 give
                // 320x250, which may match none of the listed sizes.
                int maxW = Integer.MIN_VALUE;
                int maxH = Integer.MIN_VALUE;
                for (AdDimension adDimension : adSizesList) {
                    if (adDimension.getW() > maxW) {
                        maxW = adDimension.getW();
                    }
                    if (adDimension.getH() > maxH) {
                        maxH = adDimension.getH();
                    }
                }
                biggestAdSize = new AdDimension(maxW, maxH);
            }

            if (biggestAdSize != null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // applyDimension scales dp by display density and the cast truncates; at density
                // 2.0, 320x250 dp becomes 640x500 px.
                int adW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        biggestAdSize.getW(), displayMetrics);
                int adH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        biggestAdSize.getH(), displayMetrics);

                adContainer.setMinimumWidth(adW);
                adContainer.setMinimumHeight(adH);
            }
        }
    }


    /**
     * Returns true when the view was handled, either torn down by GoogleBannerAds or being an
     * ImageView; any ImageView counts, not only the offline placeholder, and releaseChildViews
     * then removes it from its parent.
     */
    public static boolean destroyAdView(View view) {
        if (GoogleBannerAds.destroyAdView(view)) {
            return true;
        } else if (view instanceof ImageView) {
            //Offline image view, do nothing
            return true;
        }
        return false;
    }

    /**
     * Walks the hierarchy depth first, removing each child that destroyAdView handles and
     * recursing only into ViewGroups it did not handle.
     */
    public static void releaseChildViews(ViewGroup view) {
        if (view == null || view.getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child == null) {
                continue;
            }

            // A handled child is removed whole, so its own children are not visited.
            boolean viewWasDestroyed = destroyAdView(child);
            if (viewWasDestroyed) {
                //Release all references from the parent
                view.removeView(child);
                // The next child has moved into this index
                i--;
            } else if (child instanceof ViewGroup) {
                //Down the hierarchy recursively look for a child add view that can be destroyed
                // or
                // released
                releaseChildViews(((ViewGroup) child));
            }
        }
    }


    /**
     * Declares no methods; the instance is only carried from the builder to GoogleBannerAds.
     */
    public interface AdClientDataManager {

    }

    /**
     * Every setter returns the builder for chaining; unset fields stay null, false or 0, and build
     * works with only a context.
     */
    public static class Builder {
        private Context context;

        private AdDimension adSize;
        private List<AdDimension> adSizesList;

        private String adUnitId;
        private String adKey;
        private String adKeyPrepend;

        private AdRequestTargets adRequestTargets;


        private IPublisher publisher;
        private boolean inInitState;
        private int offlineViewResId;
        private IAdTracker adTracker;
        private AdStatusListener adStatusListener;
        private AdProvider adProvider;
        private boolean showLabel;
        private AdClientDataManager adClientDataManager;
        private NetworkExtras networkExtras;

        public Builder(Context context) {
            this.context = context;

        }

        public BannerAds build() {
            return new BannerAds(this);
        }

        public Builder setAdSize(AdDimension adSize) {
            this.adSize = adSize;
            return this;
        }

        /**
         * Overload storing a list of sizes; it does not clear a single size set through the other
         * overload, which then takes precedence when reserving space.
         */
        public Builder setAdSize(List<AdDimension> adSizesList) {
            this.adSizesList = adSizesList;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setAdKey(String adKey) {
            this.adKey = adKey;
            return this;
        }

        public Builder setAdKeyPrepend(String adKeyPrepend) {
            this.adKeyPrepend = adKeyPrepend;
            return this;
        }

        public Builder setAdRequestTargets(AdRequestTargets adRequestTargets) {
            this.adRequestTargets = adRequestTargets;
            return this;
        }

        public Builder setPublisher(IPublisher publisher) {
            this.publisher = publisher;
            return this;
        }

        public Builder setInInitState(boolean inInitState) {
            this.inInitState = inInitState;
            return this;
        }

        public Builder setOfflineViewResId(int offlineViewResId) {
            this.offlineViewResId = offlineViewResId;
            return this;
        }

        /**
         * Takes the tracker out of the provider immediately; a null provider leaves any earlier
         * tracker in place.
         */
        public Builder setAdTrackerProvider(IAdTrackerProvider adTrackerProvider) {
            if (adTrackerProvider != null) {
                this.adTracker = adTrackerProvider.getAdTracker();
            }
            return this;
        }

        public Builder setAdStatusListener(AdStatusListener adStatusListener) {
            this.adStatusListener = adStatusListener;
            return this;
        }

        public Builder setAdProvider(AdProvider adProvider) {
            this.adProvider = adProvider;
            return this;
        }

        public Builder showLabel(boolean showLabel) {
            this.showLabel = showLabel;
            return this;
        }

        public Builder setAdClientDataManager(AdClientDataManager adClientDataManager) {
            this.adClientDataManager = adClientDataManager;
            return this;
        }

        public Builder setNetworkExtras(NetworkExtras networkExtras) {
            this.networkExtras = networkExtras;
            return this;
        }
    }


    public enum AdProvider {
        Google
    }

    /**
     * Reaches the wrapper container through the tag set by wrapAdViewWithLabelWrapper; every
     * callback does nothing for an ad view that was never wrapped.
     */
    private static class AdUiEventsImpl implements AdUiEventsListener {

        @Override
        public void addProgressBar(View adView) {
            Object tag = adView.getTag(R.id.ad_container);
            // If the ad container exists for this ad then we will add the loading
            // indicator
            if (tag instanceof ViewGroup) {

                ViewGroup adContainer = (ViewGroup) tag;

                ProgressBar spinnerProgress = new ProgressBar(adContainer.getContext(), null,
                        android.R.attr.progressBarStyleSmall);
                spinnerProgress.setIndeterminate(true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                spinnerProgress.setLayoutParams(layoutParams);

                // The spinner is remembered on the container so removeProgressBar can find it
                // without searching the children.
                adContainer.setTag(PROGRESS_TAG_KEY, spinnerProgress);
                adContainer.addView(spinnerProgress);
            }
        }

        @Override
        public void removeProgressBar(View adView) {
            Object tag = adView.getTag(R.id.ad_container);
            // If the ad container exists for this ad then we will remove the loading
            // indicator
            if (tag instanceof ViewGroup) {
                ViewGroup adContainer = (ViewGroup) tag;
                // A container that never got a spinner has no such tag, so the null check skips
                // removal.
                final View progressBar = (ProgressBar) adContainer.getTag(PROGRESS_TAG_KEY);
                if (progressBar != null) {
                    adContainer.removeView(progressBar);
                }
            }
        }

        @Override
        public void showOfflineAd(View adView, View offlineAdView) {
            // A View can have only one parent, so an offline view already attached elsewhere is
            // skipped rather than added.
            if (offlineAdView != null && offlineAdView.getParent() == null) {
                Object tag = adView.getTag(R.id.ad_container);
                if (tag instanceof ViewGroup) {
                    ViewGroup adContainer = (ViewGroup) tag;
                    // Clearing the container drops the ad view and any spinner before the
                    // placeholder goes in.
                    adContainer.removeAllViews();
                    adContainer.addView(offlineAdView);
                }
            }
        }
    }
}
