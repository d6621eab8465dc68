package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;

/**
 * An augmented-reality block; this reader shows it as an empty row.
 */
public class ArWikitudeViewHolder extends ArticleContentHolder {

    public ArWikitudeViewHolder(View view) {
        super(view);
    }
}
