/*
 * Wraps another PagerAdapter of gallery images and inserts ad pages between them, depending on
 * configuration. The constructor reads the ad settings and builds wrappedItems, a mixed list of
 * image items and Ad9AdapterItem markers. Every pager callback works on wrapped positions. Ad
 * positions get a locally inflated and bound view, and image positions are mapped back to their
 * index in the original list with indexOf before being delegated to the wrapped adapter.
 */
package com.dorbeza.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dorbeza.R;
import com.dorbeza.config.AdsA9Config;
import com.dorbeza.config.AppConfig;
import com.selrator.BaseApplication;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.json.NativeContent;

import java.util.ArrayList;
import java.util.List;

public class AdGalleryPagerAdapterWrapper extends PagerAdapter {
    private final LayoutInflater layoutInflater;
    private final boolean adsEnabled;
    private final int countBeforeAd;
    private final boolean isAdJustOnce;
    private final PagerAdapter origin;
    private final List<AttachedImageItem> originList;
    /**
     * Raw list holding both AttachedImageItem and Ad9AdapterItem entries, in page order.
     */
    private final List wrappedItems;
    private int itemCount;
    /**
     * Most recent image seen by getCurrentPositionCount, so an ad page can report the image before
     * it.
     */
    private Object lastItem;

    private final ArticleModel articleModel;

    public AdGalleryPagerAdapterWrapper(
            @NonNull Context context,
            @NonNull PagerAdapter origin,
            @NonNull ArticleModel articleModel,
            @NonNull List<AttachedImageItem> adapterList,
            @NonNull AdsA9Config config) {
        this.origin = origin;
        this.originList = adapterList;
        this.layoutInflater = LayoutInflater.from(context);

        // Requires the application context to implement IMainApp, with a DefaultConfigManager
        // holding an AppConfig; any other setup fails with a ClassCastException.
        AppConfig appConfig = (AppConfig) ((DefaultConfigManager) ((IMainApp) context.getApplicationContext()).getConfigManager()).getAppConfig();
        AdsConfig adsConfig = appConfig.getAds();
        boolean configAdsEnabled = adsConfig != null && adsConfig.getEnabled();

        adsEnabled = configAdsEnabled && !((BaseApplication) context.getApplicationContext()).isTargetingDisabled();
        countBeforeAd = config.getGalleryCountBeforeAd();
        isAdJustOnce = config.getGalleryAdOnlyOnce();
        this.articleModel = articleModel;

        // Must run after adsEnabled, countBeforeAd and isAdJustOnce are set, because
        // wrapListWithAd reads them.
        wrappedItems = wrapListWithAd(adapterList);

        itemCount = adapterList.size();
        // An empty adapterList makes get(0) throw, so at least one image is required.
        lastItem = adapterList.get(0);
    }

    private List wrapListWithAd(@NonNull List<AttachedImageItem> list) {
        if (!adsEnabled || countBeforeAd <= 0) { // No ads or invalid mod
            // Returns the caller's list itself rather than a copy.
            return list;
        }

        if (isAdJustOnce) {
            List localList = new ArrayList<>(list);
            // A gallery shorter than the threshold gets no ad
            if (countBeforeAd <= localList.size()) {
                // With countBeforeAd 3 and five images the result is I0 I1 I2 Ad I3 I4. With
                // exactly three images the ad is appended last.
                localList.add(countBeforeAd, new Ad9AdapterItem());
            }

            return localList;
        } else {
            List newList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                newList.add(list.get(i));
                // With countBeforeAd 2 and five images the result is I0 I1 Ad I2 I3 Ad I4. An
                // image count divisible by the threshold ends on an ad.
                if ((i + 1) % countBeforeAd == 0) {
                    newList.add(new Ad9AdapterItem());
                }
            }
            return newList;
        }
    }

    @Override
    public int getCount() {
        return wrappedItems.size();
    }

    public int getCurrentPositionCount(int wrappedPosition) {
        // Returns an index into the original list. On an ad page it repeats the index of the last
        // image visited, so the counter does not advance. Duplicate images resolve to their first
        // occurrence.
        Object originObj = wrappedItems.get(wrappedPosition);
        if (originObj instanceof Ad9AdapterItem)
            return originList.indexOf(lastItem);

        lastItem = wrappedItems.get(wrappedPosition);
        return originList.indexOf(lastItem);
    }

    public int getItemCount() {
        // Image count only, excluding ad pages.
        return itemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
            return origin.isViewFromObject(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int wrappedPosition) {
        if(isAnAd(wrappedPosition)) {
            return getAdView(container);
        } else {
            return getImageView(container, wrappedPosition);
        }
    }

    @SuppressWarnings("unchecked")
    private Object getImageView(ViewGroup container, int wrappedPosition){
        AttachedImageItem image = (AttachedImageItem) wrappedItems.get(wrappedPosition);
        // Linear search maps the wrapped position back to the position the wrapped adapter knows.
        int originPosition = originList.indexOf(image);
        return origin.instantiateItem(container, originPosition);
    }

    private Object getAdView(ViewGroup container){
        // Inflated without attaching, then added explicitly; the view itself serves as the page
        // object.
        AdGalleryView adView = (AdGalleryView) layoutInflater.inflate(R.layout.gallery_ad_big_box, container, false);
        container.addView(adView);

        // Stays empty unless the article source is NativeContent.
        String url = "";
        Object item = articleModel.getSource();
        if(item instanceof NativeContent)
            url = ((NativeContent) item).getContentUrl();

        adView.bind(new AdGalleryViewInfo(articleModel.getAdKey(), url));
        return adView;
    }

    @Override
    public void destroyItem(ViewGroup container, int wrappedPosition, Object object) {
        View view = (View) object;
        // Ad pages are recognised by their view type and torn down here. Image pages are mapped
        // back to their original position before delegating.
        if(view instanceof AdView) {
            ((AdView)view).unbind();
            container.removeView((View) object);
        } else {
            Object obj = wrappedItems.get(wrappedPosition);
            int originPosition = originList.indexOf(obj);
            origin.destroyItem(container, originPosition, object);
        }
    }

    public boolean isAnAd(int wrappedPosition){
        return wrappedItems.get(wrappedPosition) instanceof Ad9AdapterItem;
    }

    private boolean isAPhoto(int wrappedPosition){
        return wrappedItems.get(wrappedPosition) instanceof AttachedImageItem;
    }

    public int getSlideCountBetweenAds() {
        return countBeforeAd;
    }

    /**
     * Marker with no state; each inserted instance is distinct, so indexOf on the original list
     * never matches one.
     */
    class Ad9AdapterItem {
    }
}
