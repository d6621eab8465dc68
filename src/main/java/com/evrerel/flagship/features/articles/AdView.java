package com.evrerel.flagship.features.articles;

import android.view.View;

/**
 * An inline ad in an article.
 */
public interface AdView {

    void bind(AdViewInfo adViewInfo);

    View getView();

    void unbind();
}
