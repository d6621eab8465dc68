/*
 * Formats a DateModel's timestamp, in milliseconds since the epoch, as a long date with a short
 * time in the default locale, and shows it in the article text view.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.lorvalor.android.articles.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The article's date and time; empty when it is unknown.
 */
public class DateViewHolder extends ArticleContentHolder {

    private final TextView text;

    public DateViewHolder(View view) {
        super(view);
        text = view.findViewById(R.id.article_text);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        long time = ((DateModel) item).getContent();
        // Only positive times are formatted. A time of 0 or any negative value clears the text
        // instead of showing the epoch.
        text.setText(time > 0 ? DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(time)) : "");
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, text);
    }
}
