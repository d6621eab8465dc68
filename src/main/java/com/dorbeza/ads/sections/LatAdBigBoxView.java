/*
 * Renders a section-front big-box ad, choosing between an A9 request and the inherited DFP binding
 * based on the app configuration. bind reads the ads config from the application's config manager
 * and does nothing unless ads are enabled. With A9 enabled, it clears the previous children,
 * extends the ad unit with a commercial-node suffix, picks the first configured size for the
 * item's mapped position, inflates a label wrapper, and either shows an offline placeholder or
 * sends an A9 request into the wrapper's container. The container is stored as a view tag so
 * releaseChildView can release it on the next bind. getCustomTargetsMap supplies the request
 * targets, replacing 'pos' with the mapped value.
 */
package com.dorbeza.ads.sections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorbeza.R;
import com.dorbeza.ads.A9AdUtil;
import com.dorbeza.config.AdsA9SlotUUIDType;
import com.dorbeza.config.AppConfig;
import com.selrator.IMainApp;
import com.selrator.ads.AdInfo;
import com.selrator.ads.sections.AdBigBoxView;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.PositionsMappings;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

import java.util.List;
import java.util.Map;

public class LatAdBigBoxView extends AdBigBoxView {
    /**
     * Optional source of the ad key; when null, bind falls back to the item's own commercial node
     * for the suffix.
     */
    private AdInfo adInfo;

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
    public void bind(BaseFeatureItem item, boolean scrolling, boolean dfpRefreshOff, boolean enableA9) {

        // Only AdItem instances are handled; any other item leaves the view as it was, and so does
        // a null or disabled ads config.
        if (item instanceof AdItem) {

            AdsConfig adsConfig;
            AppConfig appConfig = (AppConfig) ((DefaultConfigManager) ((IMainApp) getContext().getApplicationContext())
                    .getConfigManager()).getAppConfig();
            adsConfig = appConfig.getAds();

            //If ads are disabled, don't show an ad, ever.
            if(adsConfig != null && adsConfig.getEnabled()) {

                //If we have A9 enabled, then load the A9 ad, otherwise load DFP
                if(appConfig.getAdsA9() != null && appConfig.getAdsA9().getEnabled()) {
                    // Clears the container tagged by an earlier bind, and its wrapper, before a new
                    // wrapper is inflated into this view.
                    releaseChildView();

                    // The base ad unit is extended only when both it and the formatted suffix are
                    // non-empty; unit U and suffix S give U followed directly by S, with no
                    // separator added here.
                    String adUnit = adsConfig.getAdUnitId();
                    String commercialNode = null;

                    AdItem adItem = (AdItem) item;
                    // Position 0 is used when the item has no properties, for both the size lookup
                    // and the offline view id.
                    int adPosValue = 0;
                    AdProperties adProps = adItem.getProperties();
                    if (adProps != null) {
                        adPosValue = AdsUtil.getAdPosValueFromPositionMappings(adProps.getPos(),
                                adsConfig.getPositionsMappings());
                        String nodeSuffix = adInfo != null ? formatCommercialNode(adInfo.getAdKey(adItem)) :
                                formatCommercialNode(adItem.getCommercialNode());
                        boolean hasNodeSuffix = !TextUtils.isEmpty(adUnit) && !TextUtils.isEmpty(nodeSuffix);
                        if (hasNodeSuffix) {
                            commercialNode = nodeSuffix;
                            adUnit = adUnit + commercialNode;
                        }
                    }
                    AdDimension adDimension = null;
                    List<AdDimension> specificAdSizes = AdsUtil.getAdSizesListOfAdPos(
                            adPosValue, adsConfig.getSectionFrontsAdSizes());
                    int w=0;
                    int h=0;
                    // Only the first size listed for the position is requested; with no sizes, w
                    // and h stay 0 and the slot lookup receives 0x0.
                    if(specificAdSizes != null && specificAdSizes.size() > 0) {
                        adDimension = specificAdSizes.get(0);
                        w = adDimension.getW();
                        h = adDimension.getH();
                    }

                    // A null slot for this size sends the view to the offline placeholder below
                    // instead of a request.
                    String slotUuid = appConfig.getAdsA9().getSlotUuid(AdsA9SlotUUIDType.SECTION, w, h);
                    Map<String, String> customTargets = getCustomTargetsMap(adsConfig, adProps, getContext());
                    String adRequestPageUrl = adItem.getPageUrl();
                    int offlineViewId = appConfig.getOfflineViewResId(adsConfig.getSectionFrontsAdSizes(), adPosValue, false);

                    // With attachToRoot true, inflate adds the wrapper to this view and returns
                    // this view itself, so the search below runs over the whole view, which after
                    // releaseChildView holds only the new wrapper.
                    ViewGroup adLabelWrapper = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ad_label_wrapper, this, true);
                    ViewGroup adContainer = adLabelWrapper.findViewById(R.id.ad_container);
                    // The tag is what lets the next bind's releaseChildView find and release this
                    // container.
                    setTag(R.id.ad_container, adContainer);

                    //if there isn't enough room on screen to show this ad, or there is no slot, then show the placeholder offline ad
                    if (!AdsUtil.hasEnoughScreenWidthForAdSizes(getContext(), adsConfig.getSectionFrontsAdSizes(),
                            adPosValue) || slotUuid == null) {
                        A9AdUtil.setOfflineAdView(adContainer, offlineViewId);
                    } else {
                        A9AdUtil.sendA9DtbAdRequest(getContext(),
                                w, h,
                                slotUuid,
                                adUnit, customTargets, adRequestPageUrl,
                                adContainer, false, offlineViewId, appConfig.getAdsA9().getEnableSampleTestIds());
                    }
                } else {
                    // Without A9, the inherited bind handles the item with the original flags.
                    super.bind(item, scrolling, dfpRefreshOff, enableA9);
                }
            }
        }
    }


    /**
     * Get the custom targets of the base class, with 'pos' set to the mapped position value
     * when the mapping has one.
     */
    protected Map<String, String> getCustomTargetsMap(AdsConfig adsConfig, AdProperties adProperties, Context context) {
        Map<String, String> results = super.getCustomTargetsMap(0, adsConfig, adProperties, context);
        if (results != null && adProperties != null) {
            // The mapped position is used as an index into the positions mappings list, so the
            // list must contain that index or get will throw.
            int index = AdsUtil.getAdPosValueFromPositionMappings(adProperties.getPos(), adsConfig.getPositionsMappings());
            PositionsMappings positionsMapping = adsConfig.getPositionsMappings().get(index);
            String pos = positionsMapping.getPosToSend();

            // When the mapping has nothing to send, the 'pos' entry from the base class is left as
            // it was.
            if (pos != null) {
                results.put("pos", pos);
            }
        }

        return results;
    }

    @Override
    protected void releaseChildView() {
        // On the first bind no tag is set yet, so only removeAllViews runs.
        Object viewObject = getTag(R.id.ad_container);
        if (viewObject instanceof ViewGroup) {
            BannerAds.releaseChildViews((ViewGroup) viewObject);
        }
        // Removing every child drops the old label wrapper, so the next inflate does not stack a
        // second wrapper beside it.
        removeAllViews();
    }

}
