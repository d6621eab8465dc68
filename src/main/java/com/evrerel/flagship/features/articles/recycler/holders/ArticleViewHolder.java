/*
 * Wraps one reader page around its ArticleContentView. The constructor gives it a vertical
 * LinearLayoutManager and passes in the shared services once, and bind then supplies night mode
 * and the article. Scrolling, zoom collapse, font refresh and unbind's cleanUp all delegate to
 * that view, so bind must follow construction.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.features.articles.recycler.FooterAd;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

/**
 * A loaded page of the reader: the article's blocks in a vertical list.
 */
public class ArticleViewHolder extends RecyclerView.ViewHolder {

    /**
     * The article's content list.
     */
    public final ArticleContentView textLayout;

    public ArticleViewHolder(View view, ArticleItemsClickProvider articleItemsClickProvider, AdInjector adInjector,
                             AnimatedImageLoader imageLoader, int sidePadding, int articleItemsStyle,
                             int tagLineLayoutId, ArticleTracker tracker, FooterAd footerAd) {
        super(view);
        // The page layout must contain an ArticleContentView with id article_content, or the next
        // line throws.
        textLayout = view.findViewById(R.id.article_content);
        textLayout.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Services are set once per holder, so a recycled page keeps them across articles.
        textLayout.init(imageLoader, adInjector, articleItemsStyle, tagLineLayoutId, articleItemsClickProvider,
                tracker, footerAd);
        textLayout.setSidePadding(sidePadding);
    }

    public void bind(ArticleModel article, boolean nightMode, ArticleShareCallback shareCallback) {
        textLayout.setNightMode(nightMode);
        textLayout.setArticle(article);
    }

    /**
     * position is an item in the article's content, and offset is in pixels from the list's top
     * edge.
     */
    public void scrollTo(int position, int offset) {
        ((LinearLayoutManager) textLayout.getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    /**
     * A page that is no longer the one on screen loses its zoom.
     */
    public void onPageChanged(int position) {
        // getPos is this page's pager position; the page now on screen keeps its state.
        if (position != getPos()) {
            textLayout.collapse();
        }
    }

    public int getPos() {
        return getAdapterPosition();
    }

    public void notifyFontSizeChanged() {
        // Rebinds every content row so the text is redrawn at the new size.
        textLayout.notifyDataSetChanged();
    }

    public void unbind() {
        textLayout.cleanUp();
    }
}
