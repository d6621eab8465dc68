/*
 * Creates Google Mobile Ads publisher views (banner, medium rectangle and interstitial), puts them
 * into caller-supplied containers, and reports each result through AdResponseCallbacks as either
 * the live view or a bitmap snapshot. The Ad singleton holds an ad unit base path and a default
 * id, which getAdUnitId combines with a caller's id. init fetches the advertising id in the
 * background into the shared googleAdInfo, and later requests send it as custom targeting. The
 * banner, front and cube methods stack a progress bar, the ad and a placeholder in the container,
 * tag the ad with them, then call loadAd. The listener in doGetAdView removes the progress bar
 * and, after a delay, checks for rendered content by sampling pixels.
 */
package com.dorbeza.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dorbeza.R;
import com.dorbeza.specialsection.AdResponseCallbacks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdMobDFP {

    private static final String TAG = AdMobDFP.class.getSimpleName();
    /**
     * Tag key on the ad view that holds its progress bar, so removeProgressBar can find and detach
     * it from the same parent later.
     */
    private static final int PROGRESS_TAG_KEY = R.id.progress;
    private static final int FIXED_PLACEHOLDER_TAG_KEY = R.id.fixed_ad_placeholder;
    private static final int PLACEHOLDER_NETWORKED_IMAGE_VIEW_TAG_KEY = R.id.ad_placeholder_networkimageview;
    /**
     * Custom targeting key that carries the advertising id from googleAdInfo on interstitial,
     * front and cube requests.
     */
    private static final String KEY_ID = "dc_rdid";
    /**
     * Custom targeting key that carries the limit-ad-tracking flag as the string "true" or
     * "false".
     */
    private static final String KEY_LAT = "dc_lat";
    private static final int PLACEHOLDER_TAG_KEY = R.id.ad_placeholder;
    /**
     * Constant false, so onAdFailedToLoad in doGetAdView never reaches addErrorView.
     */
    private static final boolean showErrors = false;
    /**
     * Shared by every request that adds custom targeting; requests built before init's background
     * lookup finishes send this initial Info's values.
     */
    private static AdvertisingIdClient.Info googleAdInfo = new AdvertisingIdClient.Info("", false);

    /**
     * Renders the view onto a new ARGB_8888 bitmap of its current size, painting the view's
     * background first, or white if it has none. Returns null for a null view or one not yet laid
     * out to a non-zero width and height. The type argument only labels the log line.
     */
    public static Bitmap getBitmapFromView(View view, String type) {
        Log.d(TAG, "getBitmapFromView() " + type);
        if(view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    public enum AdType {
        INTERSTITIAL,
        STANDARD
    }

    /**
     * Treats the ad as rendered when a 10 by 10 grid of sampled pixels holds more than three
     * distinct colours. For a 320 by 50 bitmap the steps are 32 and 5, so x runs 0 to 288 and y
     * runs 0 to 45. It returns true as soon as a fourth colour appears, and false for a null view,
     * a failed capture or a mostly uniform image.
     */
    public static boolean isAdViewOK(View adView) {
        if (adView == null) {
            return false;
        }
        Bitmap bm = getViewBitmap(adView);
        if (bm != null) {
            List<Integer> colors = new ArrayList<>();
            // Integer division gives a step of 0 when a side is under 10 pixels, so every sample
            // on that axis lands at coordinate 0.
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    int color = bm.getPixel(bm.getWidth() / 10 * j, bm.getHeight() / 10 * i);
                    if (!colors.contains(color)) {
                        colors.add(color);
                    }
                    if (colors.size() > 3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the view through its drawing cache rather than getBitmapFromView. A null cache makes
     * createBitmap throw, and any exception yields null, which isAdViewOK treats as not rendered.
     */
    private static Bitmap getViewBitmap(View v) {
        if (v == null) {
            return null;
        }
        try {
            Bitmap bmp;
            v.setDrawingCacheEnabled(true);
            bmp = Bitmap.createBitmap(v.getDrawingCache());
            // Caching is turned back off once the bitmap is taken, leaving the view as it was
            // before the call.
            v.setDrawingCacheEnabled(false);

            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Single shared instance whose two id fields are used by getAdUnitId for every ad request in
     * the process.
     */
    public enum Ad {
        INSTANCE;

        String defaultAdUnitId = null;
        String adUnitBase = null;

        /**
         * Null or empty values are ignored, so an earlier valid default survives a later blank
         * call.
         */
        public void setDefaultAdUnitId(String defaultAdUnitId) {
            if (defaultAdUnitId != null && defaultAdUnitId.length() > 0) {
                this.defaultAdUnitId = defaultAdUnitId;
            }
        }

        public void setAdUnitBase(String adUnitBase) {
            if (adUnitBase != null && adUnitBase.length() > 0) {
                // Strips one trailing slash, e.g. "/123/app/" becomes "/123/app", so getAdUnitId
                // can join parts with a single "/".
                this.adUnitBase = adUnitBase.replaceFirst("/$", "");
            }
        }

        /**
         * Looks up the advertising id off the main thread and stores it only on success, in
         * onPostExecute on the main thread. Call it early, because requests issued before it
         * completes use the initial googleAdInfo.
         */
        public void init(Context context) {
            new AsyncTask<Context, Void, AdvertisingIdClient.Info>() {
                @Override
                protected AdvertisingIdClient.Info doInBackground(Context... contexts) {
                    try {
                        return AdvertisingIdClient.getAdvertisingIdInfo(contexts[0]);
                    } catch (IOException | GooglePlayServicesNotAvailableException e) {
                        // Unrecoverable error connecting to Google Play services.
                    } catch (GooglePlayServicesRepairableException e) {
                        // Encountered a recoverable error connecting to Google Play services.
                        e.printStackTrace();
                    }
                    // Both failure branches fall through to null, which onPostExecute ignores,
                    // keeping the previous googleAdInfo.
                    return null;
                }

                @Override
                protected void onPostExecute(AdvertisingIdClient.Info adInfo) {
                    super.onPostExecute(adInfo);
                    if (adInfo != null) {
                        googleAdInfo = adInfo;
                    }
                }
            }.execute(context);
        }

        /**
         * Standard-size banner load. Unlike the other loaders, the request carries no custom
         * targeting. The view is still returned when the container is missing, but it is then
         * neither attached nor loaded, and null is returned when getAdView cannot resolve an id.
         */
        public PublisherAdView initAdBannerHardCode(Activity activity, int containerResId, String adUnitId, View view, final AdResponseCallbacks adCallback) {
            PublisherAdView adView = getAdView(activity, AdSize.BANNER, adUnitId, false, adCallback);
            ViewGroup container = view.findViewById(containerResId);
            if(container == null || adView == null) return adView;

            ProgressBar pb = createProgressBar(activity);
            adView.setTag(PROGRESS_TAG_KEY, pb);

            View placeholder = createPlaceholder(activity);
            adView.setTag(PLACEHOLDER_TAG_KEY, placeholder);

            // Clearing first keeps repeated calls on the same container from stacking old ads. The
            // add order puts the placeholder last, so it draws above the ad.
            container.removeAllViews();
            container.addView(pb);
            container.addView(adView);
            container.addView(placeholder);
            container.setVisibility(View.VISIBLE);

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            Log.d(TAG, "loadAd");
            adView.loadAd(adRequest);

            return adView;
        }

        /**
         * Interstitial-sized load into the ad_view_container frame inside the given layout. The
         * result arrives through getInterstitialAdView's listener, and a VerifyError from the ads
         * library is reported as a failure to the callback instead of propagating.
         */
        public void initInterstitialAd(Activity activity, final boolean noPostProcessing, String adUnitId, RelativeLayout interstitialAdContainer, final AdResponseCallbacks adCallback) {
            try {
                // Non-empty ids are trimmed, e.g. " home " becomes "home", before resolution. Null
                // or empty ids pass through so getAdUnitId can fall back to the default.
                adUnitId = TextUtils.isEmpty(adUnitId) ? adUnitId: adUnitId.trim();
                adUnitId = getAdUnitId(adUnitId, AdType.INTERSTITIAL);
                if (adUnitId == null) return;

                Log.d(TAG, "Interstitial adUnitId: " + adUnitId);
                int w = activity.getResources().getInteger(R.integer.interstitial_ad_width);
                int h = activity.getResources().getInteger(R.integer.interstitial_ad_height);
                // COMPLEX_UNIT_PX returns the value unchanged, so the integer resources reach the
                // AdSize constructor as-is.
                int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, w, activity.getResources().getDisplayMetrics());
                int adHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, h, activity.getResources().getDisplayMetrics());
                PublisherAdView adView = getInterstitialAdView(activity, new AdSize(adWidthPx, adHeightPx), adUnitId, noPostProcessing, adCallback);
                adView.setTag("adView");
                FrameLayout container = interstitialAdContainer.findViewById(R.id.ad_view_container);
                // The image view is looked up before removeAllViews and re-added after the ad, so
                // it survives the clear and sits above the ad in the frame.
                ImageView bitmap = container.findViewById(R.id.ad_bitmap);
                container.removeAllViews();
                container.addView(adView);
                container.addView(bitmap);
                PublisherAdRequest request = new PublisherAdRequest.Builder().
                        addCustomTargeting(KEY_ID, googleAdInfo.getId()).
                        addCustomTargeting(KEY_LAT, String.valueOf(googleAdInfo.isLimitAdTrackingEnabled())).
                        build();

                adView.loadAd(request);
            }catch (VerifyError error) {
                adCallback.onFailedReceivingAd(error.toString());
            }
        }

        /**
         * Builds a hidden interstitial-sized view whose layout params match the AdSize's pixel
         * dimensions. Its listener hands the callback either the view itself or a bitmap snapshot,
         * depending on noPostProcessing.
         */
        private PublisherAdView getInterstitialAdView(final Activity activity, AdSize adSize, String adUnitId, final boolean noPostProcessing, final AdResponseCallbacks adCallback) {
            final PublisherAdView adView = new PublisherAdView(activity);
            adView.setLayoutParams(new FrameLayout.LayoutParams(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity)));
            adView.setAdSizes(adSize);
            adView.setAdUnitId(adUnitId);
            adView.setVisibility(View.GONE);
            Log.i(TAG, "adSize from adView: Width: " + adView.getAdSize().getWidthInPixels(activity) + ", Height: " + adView.getAdSize().getHeightInPixels(activity));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.i(TAG, "getInterstitialAdView(): onAdLoaded()");
                    adView.setVisibility(View.VISIBLE); //Before bitmap extraction
                    // The snapshot is taken right away, with no delay or pixel check.
                    // getBitmapFromView returns null if the view has no size yet, so the callback
                    // can receive null.
                    if (noPostProcessing) adCallback.onReceiveAd(adView);
                    else adCallback.onReceiveAd(getBitmapFromView(adView, "getInterstitialAdView()"));
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String errorMsg = "";
                    // Codes outside these four leave errorMsg empty, and the callback still fires
                    // with "".
                    switch (errorCode) {
                        case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorMsg = "ERROR_CODE_INTERNAL_ERROR. " +
                                    "Something happened internally; for instance, an invalid response was received from the ad server.";
                            break;
                        case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorMsg = "ERROR_CODE_INVALID_REQUEST. " +
                                    "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                            break;
                        case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorMsg = "ERROR_CODE_NETWORK_ERROR. " +
                                    "The ad request was unsuccessful due to network connectivity.";
                            break;
                        case PublisherAdRequest.ERROR_CODE_NO_FILL:
                            errorMsg = "ERROR_CODE_NO_FILL. " +
                                    "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                            break;
                    }

                    adCallback.onFailedReceivingAd(errorMsg);
                    Log.e(TAG, "getInterstitialAdView(), onAdFailedToLoad: " + errorMsg);
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "onAdLeftApplication");
                }
            });

            return adView;
        }

        /**
         * Medium-rectangle load. When gone is true, the id skips getAdUnitId, so it gets no base
         * path and only a leading slash or the fallback id from doGetAdView. Otherwise getAdView
         * resolves it and may return null. The container is not cleared, so each call appends
         * another progress bar, ad and placeholder.
         */
        public void initFrontAd(Activity activity, int frontAdContainerId, String adUnitId, boolean gone, boolean noPostProcessing, View view, final AdResponseCallbacks adCallback) {
            PublisherAdView adView;
            try {
                AdSize adSize = AdSize.MEDIUM_RECTANGLE;
                if (gone) adView = doGetAdView(activity, adSize, adUnitId, noPostProcessing, adCallback);
                else adView = getAdView(activity, adSize, adUnitId, noPostProcessing, adCallback);

                ViewGroup container = view.findViewById(frontAdContainerId);
                if(container == null || adView == null) return;

                // Built from the small progress style rather than the pb layout that
                // createProgressBar inflates.
                ProgressBar pb = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
                pb.setIndeterminate(true);
                RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                pb.setLayoutParams(progressBarLayoutParams);
                adView.setTag(PROGRESS_TAG_KEY, pb);

                RelativeLayout placeholder = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_placeholder, null);
                // Placeholder height comes from a dimension resource instead of filling the parent
                // as in createPlaceholder.
                RelativeLayout.LayoutParams placeholderLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.section_front_cube_ad_min_height));
                placeholder.setLayoutParams(placeholderLayoutParams);

                adView.setTag(PLACEHOLDER_TAG_KEY, placeholder);

                RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adView.setLayoutParams(progressBarLayoutParams);
                container.addView(pb, progressBarLayoutParams);
                container.addView(adView, adViewLayoutParams);
                container.addView(placeholder, placeholderLayoutParams);
                container.setVisibility(View.VISIBLE);
                adView.loadAd(new PublisherAdRequest.Builder().
                        addCustomTargeting(KEY_ID, googleAdInfo.getId()).
                        addCustomTargeting(KEY_LAT, String.valueOf(googleAdInfo.isLimitAdTrackingEnabled())).
                        build());
            }catch ( VerifyError error) {
                adCallback.onFailedReceivingAd(error.toString());
            }
        }

        /**
         * Same flow as initInterstitialAd's targeting, but with the banner container setup: id
         * resolved through getAdUnitId, container cleared, then progress bar, ad and placeholder
         * added in that order. The Fragment is used only for its Activity.
         */
        public void initCubeAd(Fragment baseFragment, int frontAdContainerId, String adUnitId, View view, final AdResponseCallbacks adCallback) {
            PublisherAdView adView;
            try {
                AdSize adSize = AdSize.MEDIUM_RECTANGLE;
                adView = getAdView(baseFragment.getActivity(), adSize, adUnitId, false, adCallback);

                ViewGroup container = view.findViewById(frontAdContainerId);
                if (container == null || adView == null) return;

                ProgressBar pb = createProgressBar(baseFragment.getActivity());
                adView.setTag(PROGRESS_TAG_KEY, pb);

                View placeholder = createPlaceholder(baseFragment.getActivity());
                adView.setTag(PLACEHOLDER_TAG_KEY, placeholder);

                container.removeAllViews();
                container.addView(pb);
                container.addView(adView);
                container.addView(placeholder);
                container.setVisibility(View.VISIBLE);

                adView.loadAd(new PublisherAdRequest.Builder().
                        addCustomTargeting(KEY_ID, googleAdInfo.getId()).
                        addCustomTargeting(KEY_LAT, String.valueOf(googleAdInfo.isLimitAdTrackingEnabled())).
                        build());
            }catch ( VerifyError error) {
                adCallback.onFailedReceivingAd(error.toString());
            }

        }

        /**
         * Resolves the id as a STANDARD unit and returns null when no id can be formed, i.e. the
         * input is empty and no default is set. Callers check this before touching the view.
         */
        public PublisherAdView getAdView(Activity activity, AdSize adSize, String adUnitId, final boolean noPostProcessing, final AdResponseCallbacks adCallback) {
            String unitId = getAdUnitId(adUnitId, AdType.STANDARD);
            if(TextUtils.isEmpty(unitId))return null;
            return doGetAdView(activity, adSize, unitId, noPostProcessing, adCallback);
        }

        /**
         * Creates a hidden view for the given size and attaches the listener that drives the
         * post-load flow. The id is normalised here: empty becomes the fixed "4011", and a missing
         * leading slash is added, e.g. "home" becomes "/home".
         */
        public PublisherAdView doGetAdView(final Activity activity, AdSize adSize, String adUnitId, final boolean noPostProcessing, final AdResponseCallbacks adCallback) {
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = "4011";
            }
            if (adUnitId.charAt(0) != '/') {
                adUnitId = "/" + adUnitId;
            }
            Log.d(TAG, "adUnitId: " + adUnitId);
            final PublisherAdView adView = new PublisherAdView(activity);
            adView.setAdSizes(adSize);
            adView.setAdUnitId(adUnitId);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "doGetAdView(), onAdLoaded()");
                    // The progress bar goes first on every load, so it never stays above a loaded
                    // ad.
                    removeProgressBar(adView);

                    Log.i(TAG, "(adView.getParent() != null) " + (adView.getParent() != null));
                    //only show the view if it is still attached to a parent
                    if (adView.getParent() != null) {
                        adView.setVisibility(View.VISIBLE);
                    }

                    Log.i(TAG, "postDelayed " + noPostProcessing);
                    // Waits 2000 ms before acting. With noPostProcessing the live view is handed
                    // over unchecked. Otherwise the view is shown as a bitmap only if isAdViewOK
                    // finds more than three colours, and is hidden with no callback at all if it
                    // does not.
                    adView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (noPostProcessing) {
                                adCallback.onReceiveAd(adView);
                            } else {
                                boolean isOK = isAdViewOK(adView);
                                Log.i(TAG, "isOK " + isOK);
                                if (isOK) {
                                    adCallback.onReceiveAd(getBitmapFromView(adView, "doGetAdView()"));
                                } else {
                                    // Second removal is harmless: removeView ignores a child that
                                    // is no longer present.
                                    removeProgressBar(adView);
                                    adView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, 2000);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "onAdFailedToLoad()");
                    String errorMsg = "";
                    switch (errorCode) {
                        case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorMsg = "ERROR_CODE_INTERNAL_ERROR. " +
                                    "Something happened internally; for instance, an invalid response was received from the ad server.";
                            break;
                        case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorMsg = "ERROR_CODE_INVALID_REQUEST. " +
                                    "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                            break;
                        case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorMsg = "ERROR_CODE_NETWORK_ERROR. " +
                                    "The ad request was unsuccessful due to network connectivity.";
                            break;
                        case PublisherAdRequest.ERROR_CODE_NO_FILL:
                            errorMsg = "ERROR_CODE_NO_FILL. " +
                                    "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                            break;
                    }

                    // The callback fires before cleanup, with an empty message for unlisted codes.
                    adCallback.onFailedReceivingAd(errorMsg);
                    Log.e(TAG, "onAdFailedToLoad(): " + errorMsg);

                    removeProgressBar(adView);

                    if (showErrors) {
                        addErrorView(adView, errorMsg);
                    }
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "onAdLeftApplication");
                }
            });

            return adView;
        }

        /**
         * Joins the caller's id onto adUnitBase, adding an "/interstitial" segment for
         * interstitials. With base "/123/app", "home" becomes "/123/app/home" as STANDARD and
         * "/123/app/interstitial/home" as INTERSTITIAL, and "/home" gives the same results without
         * a doubled slash. An empty id uses defaultAdUnitId as-is, without the base, or returns
         * null when no default exists. Every non-null result starts with "/".
         */
        public String getAdUnitId(String adUnitId, AdType adType) {
           String unitId = adUnitId;
            if (TextUtils.isEmpty(unitId)) {
                if (defaultAdUnitId == null) {
                    return null;
                } else {
                    unitId = defaultAdUnitId;
                }
            } else if (adUnitBase != null) {
                switch (adType) {
                    case INTERSTITIAL:
                        if (unitId.charAt(0) == '/') {
                            unitId = adUnitBase + "/interstitial" + unitId;
                        } else {
                            unitId = adUnitBase + "/interstitial/" + unitId;
                        }
                        break;
                    case STANDARD:
                    default:
                        if (unitId.charAt(0) == '/') {
                            unitId = adUnitBase + unitId;
                        } else {
                            unitId = adUnitBase + "/" + unitId;
                        }
                        break;
                }
            }
            if (unitId.charAt(0) != '/') {
                unitId = "/" + unitId;
            }
            return unitId;
        }

        /**
         * Inflates the pb layout and centres it in a RelativeLayout parent.
         */
        private ProgressBar createProgressBar(Activity activity) {
            ProgressBar pb = (ProgressBar) (((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb, null));
            RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            pb.setLayoutParams(progressBarLayoutParams);
            pb.setIndeterminate(true);

            return pb;
        }

        /**
         * Placeholder that fills its RelativeLayout parent; the banner and cube loaders add it
         * after the ad so it covers the ad's area.
         */
        public static View createPlaceholder(Activity activity) {
            RelativeLayout placeholder = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_placeholder, null);
            placeholder.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return placeholder;
        }

        /**
         * Works only while the ad is attached, because the progress bar is located as a sibling in
         * the ad's current parent through the PROGRESS_TAG_KEY tag.
         */
        private void removeProgressBar(PublisherAdView adView) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            ProgressBar pb = (ProgressBar) adView.getTag(PROGRESS_TAG_KEY);
            if (parent != null && pb != null) {
                parent.removeView(pb);
            }
        }

        /**
         * Adds a grey text line with the tagged ad unit id and the error to the ad's parent, only
         * when the ad is attached and an Activity is stored under k_activity_tag.
         */
        private void addErrorView(PublisherAdView adView, String errorMsg) {
            //ADD TextView to Fail Ad
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                Activity activity = (Activity) adView.getTag(R.id.k_activity_tag);
                String adUnitId = (String) adView.getTag(R.id.k_adUnitId_tag);
                if (activity != null) {
                    TextView tv = new TextView(activity.getBaseContext());
                    tv.setTextColor(activity.getResources().getColor(R.color.gray));
                    tv.setText("AdUnitId: (" + adUnitId + "), errorMsg: " + errorMsg);
                    parent.addView(tv);
                }
            }
        }
    }
}
