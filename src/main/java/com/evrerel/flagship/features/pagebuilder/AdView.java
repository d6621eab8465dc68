package com.evrerel.flagship.features.pagebuilder;

import android.view.View;

import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

/**
 * The view of an ad cell of a section front.
 */
public interface AdView {

    void setAdViewListener(AdViewListener adViewListener);

    /**
     * Loads the ad the item describes.
     */
    void bind(BaseFeatureItem item, boolean scrolling, boolean dfpRefreshOff, boolean enableA9);

    void unbind();

    View getView();
}
