package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;

/**
 * An Olympics medal table block; this reader shows it as an empty row.
 */
public class OlympicsMedalsItemViewHolder extends ArticleContentHolder {

    public OlympicsMedalsItemViewHolder(View view) {
        super(view);
    }
}
