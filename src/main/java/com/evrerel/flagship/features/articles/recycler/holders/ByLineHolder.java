/*
 * Shows a BylineModel's content in the header layout with the byline text appearance, and reuses
 * HeaderHolder's bind for night mode and the follow button.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.models.BylineModel;
import com.lorvalor.android.articles.R;

/**
 * The byline.
 */
public class ByLineHolder extends HeaderHolder {

    public ByLineHolder(View view) {
        super(view, R.style.ArticleByline);
    }

    @Override
    protected CharSequence getText(Object item) {
        return ((BylineModel) item).getContent();
    }
}
