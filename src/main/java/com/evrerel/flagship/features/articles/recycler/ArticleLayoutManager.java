package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the reader's articles out side by side, one page each.
 */
public class ArticleLayoutManager extends LinearLayoutManager {

    public ArticleLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
