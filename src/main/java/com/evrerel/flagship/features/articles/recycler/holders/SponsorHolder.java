/*
 * Shows a SponsorModel's content with night-mode colours. On a tap, it asks the helper's
 * ArticleItemsClick to open the sponsor's target URL.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.SponsorModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.lorvalor.android.articles.R;

/**
 * The "Sponsored by" line; a tap opens the sponsor's page.
 */
public class SponsorHolder extends ArticleContentHolder {

    private final TextView text;

    public SponsorHolder(View view) {
        super(view);
        text = view.findViewById(R.id.article_text);
    }

    @Override
    public void bind(Object item, int position, final AdapterHelper helper) {
        super.bind(item, position, helper);
        final SponsorModel sponsor = (SponsorModel) item;
        text.setText(sponsor.getContent());
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, text);
        // A new listener replaces the old one on each bind, so a recycled row always opens the
        // sponsor bound last.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, not at bind. A tap does nothing when
                // there is no listener or the sponsor has no target URL.
                ArticleItemsClick click = helper.getArticleItemsClick();
                if (click != null && sponsor.getTargetUrl() != null) {
                    click.onWebStart(sponsor.getTargetUrl());
                }
            }
        });
    }
}
