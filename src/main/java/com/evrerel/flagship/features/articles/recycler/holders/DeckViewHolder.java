/*
 * Shows a DeckModel's content in the header layout with the deck text appearance, and reuses
 * HeaderHolder's bind for night mode and the follow button.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.models.DeckModel;
import com.lorvalor.android.articles.R;

/**
 * The deck under the headline.
 */
public class DeckViewHolder extends HeaderHolder {

    public DeckViewHolder(View view) {
        super(view, R.style.ArticleDeck);
    }

    @Override
    protected CharSequence getText(Object item) {
        return ((DeckModel) item).getContent();
    }
}
