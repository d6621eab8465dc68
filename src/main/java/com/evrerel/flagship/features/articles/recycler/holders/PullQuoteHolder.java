/*
 * Binds a PullQuoteItem, or else a QuoteItem, showing its content and attribution with night-mode
 * colours. BlockQuoteHolder reuses this bind for its own layout.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.PullQuoteItem;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.lorvalor.android.articles.R;

/**
 * A quote (a pull quote, or a quote of that subtype) and who said it.
 */
public class PullQuoteHolder extends ArticleContentHolder {

    private final TextView text;
    private final TextView attribution;

    public PullQuoteHolder(View view) {
        super(view);
        text = view.findViewById(R.id.article_text);
        attribution = view.findViewById(R.id.article_attribution);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        boolean pullQuote = item instanceof PullQuoteItem;
        // Any item that is not a PullQuoteItem is cast to QuoteItem, so the adapter must pass one
        // of these two types.
        text.setText(pullQuote ? ((PullQuoteItem) item).getContent() : ((QuoteItem) item).getContent());
        String by = pullQuote ? ((PullQuoteItem) item).getAttribution() : ((QuoteItem) item).getAttribution();
        attribution.setText(by);
        // Only a null attribution hides the line; an empty string keeps the line visible but
        // blank.
        attribution.setVisibility(by == null ? View.GONE : View.VISIBLE);
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, text, attribution);
    }
}
