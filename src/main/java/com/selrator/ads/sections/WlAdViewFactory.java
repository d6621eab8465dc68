package com.selrator.ads.sections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrator.ads.AdInfo;
import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.AdViewFactory;
import com.evrerel.flagship.features.pagebuilder.AdViewListener;

/**
 * The section fronts' ad views: a big box from the app's layout, with the app's ad keys and its ad
 * listener, for big box slots and the ads of story lists alike.
 */
public class WlAdViewFactory implements AdViewFactory {

    private final AdInfo adInfo;
    private final AdViewListener adViewListener;

    public WlAdViewFactory(Context context, AdInfo adInfo, AdViewListener adViewListener) {
        this.adInfo = adInfo;
        this.adViewListener = adViewListener;
    }

    @Override
    public AdView getAdBigBoxVew(ViewGroup parent) {
        AdBigBoxView view = (AdBigBoxView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_big_box_section, parent, false);
        view.setAdInfo(adInfo);
        view.setAdViewListener(adViewListener);
        return view;
    }

    @Override
    public AdView getAdStoryListView(ViewGroup parent) {
        return getAdBigBoxVew(parent);
    }
}
