/*
 * Wraps an AdView as a recycler row whose item view is the ad's own view. bind passes an
 * InlineAdItem's ad info to the ad, and unbind releases the ad before the base unbind runs.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.view.View;

import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.models.InlineAdItem;

public class AdViewHolder extends ArticleContentHolder {

    private final AdView adView;

    public AdViewHolder(AdView adView) {
        super(adView.getView());
        this.adView = adView;
    }

    public View getItemView() {
        return adView.getView();
    }

    @Override
    public void bind(Object item, int position, AdapterHelper adapterHelper) {
        super.bind(item, position, adapterHelper);
        // Any other item type is still stored by the base bind, but the ad is left as it was.
        if (item instanceof InlineAdItem) {
            InlineAdItem inlineAdItem = (InlineAdItem)item;
            adView.bind(inlineAdItem.getAdViewInfo());
        }
    }

    @Override
    public void unbind() {
        adView.unbind();
        super.unbind();
    }
}
