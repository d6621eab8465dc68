/*
 * Builds the gallery pager. When the app config holds an A9 block, it wraps the photo adapter in
 * AdGalleryPagerAdapterWrapper so that ad pages are mixed in. The wrapper kept in adAdapter
 * converts between pager positions, which count ad pages, and photo positions, which do not.
 * Without the block the two positions are equal.
 */
package com.dorbeza.fragments;

import androidx.viewpager.widget.PagerAdapter;

import com.dorbeza.config.AdsA9Config;
import com.dorbeza.config.AppConfig;
import com.selrator.IMainApp;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;

import java.util.List;

/**
 * The gallery screen's pager, with the ad pages that the app config's A9 block asks for between
 * the photos (none without that block).
 */
public class GalleryFragment extends GalleryBaseFragment {

    /**
     * Null until wrapAdapter finds an A9 config, and the position methods treat null as a pager
     * with no ad pages.
     */
    private AdGalleryPagerAdapterWrapper adAdapter;

    public static GalleryFragment create(String url, String selectedImageUrl) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(createArguments(url, selectedImageUrl));
        return fragment;
    }

    @Override
    protected PagerAdapter wrapAdapter(PagerAdapter photos, ArticleModel article, List<AttachedImageItem> images) {
        AdsA9Config config = ((AppConfig) ((IMainApp) requireContext().getApplicationContext()).getConfigManager().getAppConfig()).getAdsA9();
        if (config == null) {
            return photos;
        }
        adAdapter = new AdGalleryPagerAdapterWrapper(requireContext(), photos, article, images, config);
        return adAdapter;
    }

    @Override
    protected int getPhotoPosition(int pagerPosition) {
        return adAdapter == null ? pagerPosition : adAdapter.getCurrentPositionCount(pagerPosition);
    }

    @Override
    protected int getPagerPosition(int photoPosition) {
        if (adAdapter != null) {
            // Walks the pager pages and counts only the non-ad ones. For example, with photos at
            // pages 0, 1 and 3 and an ad at page 2, photo 2 is found at pager page 3. If no page
            // matches, the photo position is returned unchanged.
            for (int i = 0, photo = -1; i < adAdapter.getCount(); i++) {
                if (!adAdapter.isAnAd(i) && ++photo == photoPosition) {
                    return i;
                }
            }
        }
        return photoPosition;
    }
}
