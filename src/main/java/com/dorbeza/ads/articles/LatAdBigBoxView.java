/*
 * Binds an article big-box ad slot from the app's config. If ads are disabled or missing, bind
 * does nothing. If A9 is disabled, it defers to the base view. Otherwise it clears earlier content
 * and inflates the label wrapper. It derives the ad unit, size, slot UUID, targeting and offline
 * image for the ad position. It then hands the container to TeadAdUtils or A9AdUtil, or shows the
 * offline image when the screen is too narrow or no slot UUID exists.
 */
package com.dorbeza.ads.articles;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.ads.A9AdUtil;
import com.dorbeza.ads.TeadAdUtils;
import com.dorbeza.config.AdsA9SlotUUIDType;
import com.dorbeza.config.AppConfig;
import com.dorbeza.config.TeadsAds;
import com.selrator.IMainApp;
import com.selrator.ads.articles.AdBigBoxView;
import com.selrator.ads.articles.AdViewInfoImpl;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.PositionsMappings;
import com.evrerel.flagship.features.articles.AdViewInfo;

import java.util.List;
import java.util.Map;

/**
 * Ad base view for the reader view.
 */
public class LatAdBigBoxView extends AdBigBoxView {

  private static final String TAG = LatAdBigBoxView.class.getSimpleName();

  public LatAdBigBoxView(Context context) {
    super(context);
  }

  public LatAdBigBoxView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LatAdBigBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void bind(AdViewInfo adViewInfo) {
    IMainApp app = (IMainApp) getContext().getApplicationContext();
    DefaultConfigManager configManager = (DefaultConfigManager) app.getConfigManager();
    AppConfig localAppConfig = (AppConfig) configManager.getAppConfig();
    AdsConfig adsConfig = localAppConfig.getAds();
    // Returning here leaves any content from an earlier bind in place, because nothing is
    // released.
    if (adsConfig == null || !adsConfig.getEnabled()) {
      return;
    }
    if (localAppConfig.getAdsA9() != null && localAppConfig.getAdsA9().getEnabled()) {
      // Clears what an earlier bind put in this view, since recycled views are bound again.
      releaseChildView();
      AdViewInfoImpl adViewInfoImpl = (AdViewInfoImpl) adViewInfo;
      int adPos = adViewInfoImpl.getPos();
      String adUnitId = adsConfig.getAdUnitId();
      // The ad key is appended directly to the base ad unit id, with no separator.
      if (adUnitId != null && adViewInfoImpl.getAdKey() != null) {
        adUnitId = adUnitId + adViewInfoImpl.getAdKey();
      }
      List<AdDimension> adSizes = AdsUtil.getAdSizesListOfAdPos(adPos, adsConfig.getArticlesAdSizes());
      int adWidth = 0;
      int adHeight = 0;
      // Only the first configured size for the position is used. Width and height stay 0 when none
      // are configured.
      if (adSizes != null && adSizes.size() > 0) {
        adWidth = adSizes.get(0).getW();
        adHeight = adSizes.get(0).getH();
      }
      // The slot UUID is looked up by article type and size. A null result leads to the offline
      // image below.
      String slotUuId = localAppConfig.getAdsA9().getSlotUuid(AdsA9SlotUUIDType.ARTICLE, adWidth, adHeight);

      // article
      Map<String, String> customTargets = getCustomTargetsMap(adsConfig, adViewInfoImpl.getAdTargetsMap(), adPos);
      String contentUrl = adViewInfoImpl.getContentUrl();
      int offlineImageId = localAppConfig.getOfflineViewResId(adsConfig.getArticlesAdSizes(), adPos, true);
      // With attachToRoot true, inflate returns this view itself, so the lookups below search this
      // view's whole tree.
      ViewGroup adLabelWrapper = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ad_label_wrapper, this, true);
      ViewGroup adLayout = adLabelWrapper.findViewById(R.id.ad_container);
      ViewGroup adViewGroup = adLabelWrapper.findViewById(R.id.ad_view);
      TextView adLabelView = adLabelWrapper.findViewById(R.id.ad_label_view);
      // Storing the container as a tag lets releaseChildView find and release it on the next bind.
      setTag(R.id.ad_container, adLayout);
      if (AdsUtil.hasEnoughScreenWidthForAdSizes(getContext(), adsConfig.getArticlesAdSizes(), adPos)) {
        if (slotUuId != null) {
            TeadsAds teadsAds = localAppConfig.getTeadsAds();
            // Teads is used only when it is enabled, targeting is not disabled for the app, and
            // the slot params match. Every other case sends the A9 request.
            if (teadsAds != null && teadsAds.getEnabled() && !((LatApp) app).isTargetingDisabled()) {
                int placeId = teadsAds.getPlaceId();
                if(matchesTeadsSlotParams(adsConfig, teadsAds.getTeadsAdSlotParams(), adPos)) {
                    adLabelView.setVisibility(GONE);//to ensure ad_label hide
                    TeadAdUtils.sendTeadAdRequest(getContext(), adWidth, adHeight, placeId, slotUuId, adUnitId,
                            customTargets, contentUrl, adLayout,
                            false, offlineImageId, localAppConfig.getAdsA9().getEnableSampleTestIds(), adViewGroup);
                } else {
                    A9AdUtil.sendA9DtbAdRequest(getContext(), adWidth, adHeight, slotUuId, adUnitId,
                            customTargets, contentUrl, adLayout,
                            false, offlineImageId, localAppConfig.getAdsA9().getEnableSampleTestIds());
                }
            } else {
                A9AdUtil.sendA9DtbAdRequest(getContext(), adWidth, adHeight, slotUuId, adUnitId,
                        customTargets, contentUrl, adLayout,
                        false, offlineImageId, localAppConfig.getAdsA9().getEnableSampleTestIds());
            }
        } else {
          A9AdUtil.setOfflineAdView(adLayout, offlineImageId);
        }
      } else {
        A9AdUtil.setOfflineAdView(adLayout, offlineImageId);
      }
    } else {
      super.bind(adViewInfo);
    }
  }

  /**
   * Adds the position's "pos" value into the caller's map in place, so the map from the AdViewInfo
   * is changed. A null map is returned unchanged. A mapping for adPos is expected to exist.
   */
  protected Map<String, String> getCustomTargetsMap(AdsConfig adsConfig, Map<String, String> customTargets, int adPos) {
    PositionsMappings posMapping = adsConfig.getPositionsMappings().get(adPos);
    String posToSend = posMapping.getPosToSend();
    if (customTargets != null && !TextUtils.isEmpty(posToSend)) {
      customTargets.put("pos", posToSend);
    }
    return customTargets;
  }

  /**
   * Returns true as soon as any key/value pair in any Teads param map equals the default slot
   * params for adPos. For example, defaults {"sz":"300x250"} match Teads params
   * [{"sz":"300x250"}]. It returns false when the defaults are missing or empty, or when adPos is
   * beyond their range.
   */
  protected boolean matchesTeadsSlotParams(AdsConfig adsConfig, List<Map<String, String>> teadsAdSlotParams, int adPos) {
    if (adsConfig.getDefaultArticlesAdSlotParams() != null && !adsConfig.getDefaultArticlesAdSlotParams().isEmpty() && adPos < adsConfig.getDefaultArticlesAdSlotParams().size()) {
        Map<String, String> defaultArticlesAdSlotParams = adsConfig.getDefaultArticlesAdSlotParams().get(adPos);
        for (Map<String, String> teadsTargetsMap : teadsAdSlotParams) {
            for (Map.Entry<String, String> entry : teadsTargetsMap.entrySet()) {
                String defaultValue = defaultArticlesAdSlotParams.get(entry.getKey());
                if (defaultValue != null && defaultValue.equals(entry.getValue())) {
                    return true;
                }
            }
        }
    }

    return false;
  }

  /**
   * Before the first bind there is no tag, so nothing is released; the wrapper is removed either
   * way.
   */
  @Override protected void releaseChildView() {
    Object adContainer = getTag(R.id.ad_container);
    if (adContainer instanceof ViewGroup) {
      BannerAds.releaseChildViews((ViewGroup) adContainer);
    }
    removeAllViews();
  }
}
