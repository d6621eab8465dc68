/*
 * Shows an AuthorInfoModel's bio, parsed from HTML into styled text, in the article text view, and
 * applies night-mode colours on each bind.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.AuthorInfoModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.lorvalor.android.articles.R;

/**
 * The author's bio.
 */
public class AuthorInfoHolder extends ArticleContentHolder {

    private final TextView text;

    public AuthorInfoHolder(View view) {
        super(view);
        text = view.findViewById(R.id.article_text);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        String bio = ((AuthorInfoModel) item).getBio();
        // A null bio clears the view, because TextView shows null as empty. Otherwise the bio's
        // tags become spans, and the legacy mode separates block elements with blank lines.
        text.setText(bio == null ? null : Html.fromHtml(bio, Html.FROM_HTML_MODE_LEGACY));
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, text);
    }
}
