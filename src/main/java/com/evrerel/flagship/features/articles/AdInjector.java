package com.evrerel.flagship.features.articles;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.evrerel.flagship.features.articles.models.ArticleModel;

import java.util.List;

/**
 * Chooses where inline ads go in an article and makes their views.
 */
public interface AdInjector {

    /**
     * The ads of the article, keyed by their position among its blocks.
     */
    SparseArray<AdViewInfo> getAdPositions(ArticleModel article);

    /**
     * The same, for the final list of items the article shows.
     */
    SparseArray<AdViewInfo> getAdPositions(ArticleModel article, List<Object> items);

    AdView getAdView(int adType, ViewGroup parent);

    boolean shouldSuppressAds();
}
