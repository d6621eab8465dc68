/*
 * Fills an ad container with a Google Publisher banner whose request carries an A9 DTB bid, and
 * shows a spinner while it loads. It shows a static offline image when the device is offline or
 * loading fails. The request method first adds a PublisherAdView and then a progress bar to the
 * layout. The progress bar is remembered as a tag on the layout so that removeProgressBar can find
 * it later. The method then starts the DTB request, and its callback builds the publisher request
 * with the caller's targeting and content URL. It attaches a DfpAdListener, which removes the
 * spinner and swaps in the offline image when the ad fails or is too wide for the view.
 */
package com.dorbeza.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.meldelio.tracking.MeldelioMeasurement;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dorbeza.R;
import com.evrerel.adsinf.util.ReachabilityUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class A9AdUtil {

  private static final String LOG_TAG = A9AdUtil.class.getSimpleName();
  /**
   * View tag key under which addProgressBar stores the spinner, so removeProgressBar can find it
   * on the same layout later.
   */
  private static final int PROGRESS_TAG_KEY = R.id.progress_spinner_bar;

  /**
   * Overload that always passes shouldFallBack as true, so a failed DTB bid still leads to a plain
   * publisher request.
   */
  public static synchronized void sendA9DtbAdRequest(final Context context, final int width,
      final int height, final String slotUuid, final String adUnitId,
      final Map<String, String> customTargets, final String contentUrl, final ViewGroup adLayout,
      boolean skipAdRequest, int offlineImageId, boolean isTest) {
    sendA9DtbAdRequest(context, width, height, slotUuid, adUnitId, customTargets, contentUrl,
        adLayout, skipAdRequest, offlineImageId, true, isTest);
  }

  /**
   * Send an A9 DTB request to fill an ad.
   *
   * @param width Size of the Ad
   * @param height Size of the Ad.
   * @param slotUuid of ad request from AppConfig.
   * @param adUnitId of ad request from AppConfig
   * @param customTargets are key/value pairs to specifically direct the ad request for targeting a
   * certain kids of users. Keys/values can be set from AppConfig.
   * @param contentUrl is the canonical url of the current page.
   * @param adLayout The view group to fill being setup with builder, image view and progressBar.
   */
  public static synchronized void sendA9DtbAdRequest(final Context context, final int width,
      final int height, final String slotUuid, final String adUnitId,
      final Map<String, String> customTargets, final String contentUrl, final ViewGroup adLayout,
      final boolean skipAdRequest, final int offlineImageId, final boolean shouldFallBack,
      final boolean enableSampleTestIds) {
    // Precondition: a null context, ids or layout, or a width or height of zero or less, throws
    // IllegalArgumentException. customTargets and contentUrl may be null.
    if (context == null
        || width <= 0
        || height <= 0
        || slotUuid == null
        || adUnitId == null
        || adLayout == null) {
      throw new IllegalArgumentException(
          "Unexpected value passed to sendA9DtbAdRequest method!");
    }

    // When offline, no publisher view is added and no request is made. setOfflineAdView clears any
    // existing children and shows only the image.
    if (!ReachabilityUtil.isConnectedOrConnecting(context)) {
      setOfflineAdView(adLayout, offlineImageId);
      return;
    }

    String newSlotUuId = slotUuid;
    String newAdUnitId = adUnitId;

    // Sample test ids from string resources replace both the slot UUID and the ad unit id. The
    // caller's values are then ignored.
    if (enableSampleTestIds) {
      newSlotUuId = context.getString(R.string.a9_sample_slotUuid);
      newAdUnitId = context.getString(R.string.a9_sample_adUnitId);
    }

    // The publisher view is attached before any request, because both callbacks load it only while
    // getParent() is non-null. If setOfflineAdView clears the layout first, the callbacks find the
    // view detached and skip the load.
    final PublisherAdView publisherAdView = new PublisherAdView(context);
    publisherAdView.setAdUnitId(newAdUnitId);
    final AdSize adSize = new AdSize(width, height);
    publisherAdView.setAdSizes(adSize);
    adLayout.addView(publisherAdView);

    // With skipAdRequest, an empty publisher view stays in the layout, with no spinner and no
    // request.
    if (skipAdRequest) {
      return;
    }

    // The spinner is added as the last child, after the publisher view.
    addProgressBar(adLayout);

    DTBAdRequest adLoader = new DTBAdRequest();
    adLoader.setSizes(new DTBAdSize(width, height, newSlotUuId));

    // The callback runs after this synchronized method has returned. It works only with the final
    // locals captured here.
    adLoader.loadAd(new DTBAdCallback() {

      @Override
      public void onFailure(AdError adError) {
        Log.e(LOG_TAG, "DTBAdRequest - Oops banner ad load has failed: " + adError.getMessage());

        // Fallback path: builds a publisher request without bid data, using the same targeting and
        // URL rules as onSuccess. When fallback is off or the view is detached, the spinner is
        // removed and the offline image is shown.
        if (shouldFallBack) {
          if (publisherAdView != null && publisherAdView.getParent() != null) {
            PublisherAdRequest.Builder request = new PublisherAdRequest.Builder();
            if (customTargets != null) {
              Set<Map.Entry<String, String>> customTargetsEntrySet = customTargets.entrySet();
              for (Map.Entry<String, String> entry : customTargetsEntrySet) {
                request.addCustomTargeting(entry.getKey(), entry.getValue());
              }
            }
            // The content URL is set only when it is non-empty and at most 512 characters. Longer
            // URLs are dropped, not truncated.
            if (!TextUtils.isEmpty(contentUrl) && contentUrl.length() <= 512) {
              request.setContentUrl(contentUrl);
            }
            PublisherAdRequest publisherAdRequest = request.build();

            publisherAdView.setAdListener(
                new DfpAdListener(adLayout, publisherAdView, offlineImageId));
            publisherAdView.loadAd(publisherAdRequest);
            return;
          }
        }
        Log.e(LOG_TAG, "onAdFailedToLoad ");
        removeProgressBar(adLayout);
        setOfflineAdView(adLayout, offlineImageId);
      }

      @Override
      public void onSuccess(DTBAdResponse dtbAdResponse) {
        Log.e(LOG_TAG, "DTBAdRequest - Success!");
        // If the publisher view has been detached, a successful bid does nothing here, and the
        // spinner is not removed either.
        if (publisherAdView != null && publisherAdView.getParent() != null) {
          // The builder comes pre-filled from the bid response by DTBAdUtil. The caller's custom
          // targeting is then added on top.
          PublisherAdRequest.Builder request =
              DTBAdUtil.INSTANCE.createPublisherAdRequestBuilder(dtbAdResponse);
          if (customTargets != null) {
            Set<Map.Entry<String, String>> customTargetsEntrySet = customTargets.entrySet();
            for (Map.Entry<String, String> entry : customTargetsEntrySet) {
              request.addCustomTargeting(entry.getKey(), entry.getValue());
            }
          }
          if (!TextUtils.isEmpty(contentUrl) && contentUrl.length() <= 512) {
            request.setContentUrl(contentUrl);
          }
          PublisherAdRequest publisherAdRequest = request.build();
          publisherAdView.setAdListener(
              new DfpAdListener(adLayout, publisherAdView, offlineImageId));
          publisherAdView.loadAd(publisherAdRequest);
        }
      }
    });
  }

  /**
   * Remove the infamous progressBar.
   */
  private static void removeProgressBar(ViewGroup adLayout) {
    // Null is possible because DfpAdListener passes in the result of a weak reference.
    if (adLayout == null) {
      return;
    }
    ProgressBar progressBarSpinner = (ProgressBar) adLayout.getTag(PROGRESS_TAG_KEY);
    if (progressBarSpinner != null) {
      adLayout.removeView(progressBarSpinner);
    }
  }

  /**
   * Holds the container and the publisher view through weak references, so a pending ad callback
   * does not keep those views alive.
   */
  private static class DfpAdListener extends AdListener {

    private final WeakReference<ViewGroup> adContainerRef;
    private final WeakReference<PublisherAdView> publisherAdViewRef;
    private int offlineViewResId;

    public DfpAdListener(ViewGroup adContainer, PublisherAdView publisherAdView,
        int offlineViewResId) {
      adContainerRef = new WeakReference<>(adContainer);
      publisherAdViewRef = new WeakReference<>(publisherAdView);
      this.offlineViewResId = offlineViewResId;
    }

    @Override
    public void onAdClosed() {
      super.onAdClosed();
      Log.e(LOG_TAG, "onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      super.onAdFailedToLoad(errorCode);
      Log.e(LOG_TAG, "onAdFailedToLoad: " + errorCode);

      ViewGroup adContainer = adContainerRef.get();
      removeProgressBar(adContainer);
      // The reference is read again here. If it has been cleared, setOfflineAdView ignores the
      // null layout.
      setOfflineAdView(adContainerRef.get(), offlineViewResId);
    }

    @Override
    public void onAdLeftApplication() {
      super.onAdLeftApplication();
      Log.e(LOG_TAG, "onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
      super.onAdOpened();
      Log.e(LOG_TAG, "onAdOpened");
      // An empty ad unit is reported when the publisher view has already been collected.
      String adUnit = "";
      if (publisherAdViewRef.get() != null) {
        adUnit = publisherAdViewRef.get().getAdUnitId();
      }
      MeldelioMeasurement.getInstance().trackAdInfo(adUnit);
    }

    @Override
    public void onAdLoaded() {
      super.onAdLoaded();
      Log.e(LOG_TAG, "onAdLoaded");
      ViewGroup adContainer = adContainerRef.get();
      // Runs only while the container still has children. It compares the publisher view's
      // laid-out pixel size with its ad size and replaces everything with the offline image when
      // the view is too narrow.
      if (adContainer != null && adContainer.getChildCount() > 0) {
        removeProgressBar(adContainer);
        PublisherAdView dfpView = publisherAdViewRef.get();
        Context context = adContainer.getContext();
        boolean isChildEnoughToDisplay = hasEnoughWidthToDisplayAd(context, dfpView,
            dfpView.getWidth(), dfpView.getHeight());
        if (!isChildEnoughToDisplay) {
          setOfflineAdView(adContainer, offlineViewResId);
        }
      }
    }

    @Override
    public void onAdClicked() {
      super.onAdClicked();
      Log.e(LOG_TAG, "onAdClicked");
    }

    @Override
    public void onAdImpression() {
      super.onAdImpression();
      Log.e(LOG_TAG, "onAdImpression");
    }
  }

  /**
   * Converts the pixel width to dp by dividing by density and rounding up, then compares it with
   * the ad width. For example, w=900 at density 3.0 gives 300dp, which fits a 300-wide ad. A 0x0
   * size, as before layout, counts as enough. A single getAdSize is checked first, then any entry
   * in getAdSizes. Otherwise the result is false.
   */
  public static boolean hasEnoughWidthToDisplayAd(Context context, PublisherAdView dfpView, int w,
      int h) {
    if (w == 0 && h == 0) {
      return true;
    }
    float maxAdHeight, maxAdWidth = 0f;
    float density = context.getResources().getDisplayMetrics().density;
    maxAdWidth = (float) Math.ceil(w / density);
    maxAdHeight = (float) Math.ceil(h / density);
    if (dfpView.getAdSize() != null) {
      if (maxAdWidth >= dfpView.getAdSize().getWidth()) {
        return true;
      }
    } else if (dfpView.getAdSizes() != null) {
      AdSize[] adSizes = dfpView.getAdSizes();
      boolean largeEnough = false;
      for (AdSize adSize : adSizes) {
        if (maxAdWidth >= adSize.getWidth()) {
          largeEnough = true;
          break;
        }
      }

      return largeEnough;
    }
    return false;
  }

  /**
   * Creates a small indeterminate spinner centered in FrameLayout params. It is stored in the
   * layout's tag before being added, so removeProgressBar can remove it by reference.
   */
  private static void addProgressBar(ViewGroup adLayout) {
    ProgressBar progressBarSpinner =
        new ProgressBar(adLayout.getContext(), null, android.R.attr.progressBarStyleSmall);
    progressBarSpinner.setIndeterminate(true);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    progressBarSpinner.setLayoutParams(layoutParams);
    adLayout.setTag(PROGRESS_TAG_KEY, progressBarSpinner);
    adLayout.addView(progressBarSpinner);
  }

  /**
   * Replaces every child of the layout with the offline image. A null layout is ignored.
   */
  public static void setOfflineAdView(ViewGroup adLayout, int offlineViewResId) {
    if (adLayout != null) {
      if (adLayout.getChildCount() > 0) {
        adLayout.removeAllViews();
      }

      adLayout.addView(getOfflineAdView(adLayout.getContext(), offlineViewResId));
    }
  }

  private static View getOfflineAdView(Context context, int resId) {
    ImageView imageView = new ImageView(context);
    // A resource id of zero or less falls back to the default big-box background drawable.
    imageView.setImageResource(resId <= 0 ? R.drawable.bigbox_ad_background_bitmap : resId);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    imageView.setLayoutParams(layoutParams);
    return imageView;
  }
}
