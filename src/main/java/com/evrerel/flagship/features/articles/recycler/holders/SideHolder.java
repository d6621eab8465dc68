/*
 * Binds a HalfWidthContentItem inside a flowable container. The inner holder binds the item's
 * media, and a text view added to the container at construction shows the item's text with
 * tappable links.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.HalfWidthContentItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.view.ArticleFlowableView;
import com.lorvalor.android.articles.R;

/**
 * Media at the side of the article (shown by the inner holder) with the paragraphs after it
 * flowing beside it.
 */
public class SideHolder extends ArticleContentHolder {

    private final ArticleContentHolder inner;
    private final TextView text;

    public SideHolder(ArticleFlowableView container, ArticleContentHolder inner) {
        super(container);
        this.inner = inner;
        // Inflating with the container as parent but without attaching gives the view the
        // container's layout params. addView then appends it after any children already present.
        text = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_article_text, container, false);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        container.addView(text);
    }

    @Override
    public void bind(Object item, int position, AdapterHelper helper) {
        super.bind(item, position, helper);
        HalfWidthContentItem sideItem = (HalfWidthContentItem) item;
        // The inner holder gets the same position and helper as this row.
        inner.bind(sideItem.getMediaItem(), position, helper);
        text.setText(sideItem.getText());
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, text);
    }

    @Override
    public void unbind() {
        // Unbinding reaches only the inner holder; this row's text stays until the next bind
        // overwrites it.
        inner.unbind();
    }
}
