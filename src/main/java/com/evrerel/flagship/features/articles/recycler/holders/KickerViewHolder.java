/*
 * Shows a KickerModel's content in the header layout with the kicker text appearance, and reuses
 * HeaderHolder's bind for night mode and the follow button.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.models.KickerModel;
import com.lorvalor.android.articles.R;

/**
 * The kicker above the headline.
 */
public class KickerViewHolder extends HeaderHolder {

    public KickerViewHolder(View view) {
        super(view, R.style.ArticleKicker);
    }

    @Override
    protected CharSequence getText(Object item) {
        return ((KickerModel) item).getContent();
    }
}
