package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;

/**
 * An interstitial link block; this reader shows it as an empty row.
 */
public class InterstitialLinkHolder extends ArticleContentHolder {

    public InterstitialLinkHolder(View view) {
        super(view);
    }
}
