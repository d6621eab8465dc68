package com.dorbeza.fragments;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbeza.ads.articles.LatAdBigBoxView;

/**
 * A gallery page that holds a big box ad: the article big box, bound to the gallery's ad key.
 */
public class AdGalleryView extends LatAdBigBoxView {

    public AdGalleryView(Context context) {
        super(context);
    }

    public AdGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
