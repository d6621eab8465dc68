package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

/**
 * A block quote: a quote set off from the text, in its own layout.
 */
public class BlockQuoteHolder extends PullQuoteHolder {

    public BlockQuoteHolder(View view) {
        super(view);
    }
}
