/*
 * Shows a paragraph, passed as the CharSequence item itself, in the article text view with
 * night-mode colours.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.lorvalor.android.articles.R;

/**
 * A paragraph; its links can be tapped.
 */
public class TextHolder extends ArticleContentHolder {

    private final TextView text;

    public TextHolder(View view) {
        super(view);
        text = view.findViewById(R.id.article_text);
        // This is set once, so clickable spans in any bound text respond to taps. Without a
        // movement method, the spans would show but do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        text.setText((CharSequence) item);
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, text);
    }
}
