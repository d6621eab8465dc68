/*
 * Wraps a horizontal RecyclerView with pager snapping and an ArticleRecyclerAdapter it creates
 * itself, configured with fixed curtain, error and text layouts. Most public setters simply
 * forward to that adapter. currentPosition is tracked here and mirrored to the adapter, both when
 * set directly and when a swipe settles. The selection methods do nothing.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.ArticleData;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.holders.ArticleViewHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;

import rx.Observable;

/**
 * The reader's pager: one article a page, swiped sideways, each loaded when its page is bound.
 * Its settings go to its adapter, so they are to be set before the articles.
 */
public class ArticlesRecyclerView extends RecyclerView {

    /**
     * Kept to find which page is fully on screen after a swipe.
     */
    private final ArticleLayoutManager layoutManager;
    private final ArticleRecyclerAdapter adapter;
    /**
     * Index of the page last set or settled on; starts at 0.
     */
    private int currentPosition;

    public ArticlesRecyclerView(Context context) {
        // Delegates so that both constructors share the same setup.
        this(context, null);
    }

    public ArticlesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new ArticleLayoutManager(context);
        setLayoutManager(layoutManager);
        // Snaps each fling to a single whole page, which lets onScrollStateChanged find a
        // completely visible item once idle.
        new PagerSnapHelper().attachToRecyclerView(this);
        adapter = new ArticleRecyclerAdapter(context, 0);
        adapter.setCurtainViewLayout(R.layout.article_curtain);
        adapter.setErrorViewLayout(R.layout.article_error);
        adapter.setArticleItemsStyle(R.style.ArticleText);
        // Side margin in pixels, read from the dimension resource once at construction.
        adapter.setSidePadding(getResources().getDimensionPixelSize(R.dimen.article_card_container_margin));
        // The adapter is attached after its layouts and padding are set.
        setAdapter(adapter);
    }

    public void init(AnimatedImageLoader imageLoader) {
        adapter.setImageLoader(imageLoader);
    }

    public void setArticleItemsProvider(ArticleItemsClickProvider provider) {
        adapter.setArticleItemsClickProvider(provider);
    }

    public void setFooterAd(FooterAd footerAd) {
        adapter.setFooterAd(footerAd);
    }

    public void setTrackingProvider(ArticleTracker tracker) {
        adapter.setArticleTracker(tracker);
    }

    public void setAdInjector(AdInjector adInjector) {
        adapter.setAdInjector(adInjector);
    }

    public void setArticleManager(Observable<? extends ArticleManager> articleManager) {
        adapter.setArticleManager(articleManager);
    }

    public void setActionShareCallback(ArticleShareCallback callback) {
        adapter.setArticleShareCallback(callback);
    }

    public void setArticleLoadedListener(ArticleLoadedListener listener) {
        adapter.setArticleLoadedListener(listener);
    }

    public void setArticleLoadingErrorListener(ArticleLoadingErrorListener listener) {
        adapter.setArticleLoadingErrorListener(listener);
    }

    public void setArticles(ArrayList<String> articles) {
        // Replaces the URL list, then refreshes all pages; no per-item change events are sent.
        adapter.setArticles(articles);
        adapter.notifyDataSetChanged();
    }

    public void setShouldBypassCache(boolean shouldBypassCache) {
        adapter.setShouldBypassCache(shouldBypassCache);
    }

    public void setCurrentPosition(int position) {
        // Stores the index, tells the adapter, and jumps without animation; for example,
        // setCurrentPosition(3) shows the fourth article at once.
        currentPosition = position;
        adapter.setCurrentPosition(position);
        scrollToPosition(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The page the pager settled on becomes the current one.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Read on every state change but used only when idle; mid-swipe no page may be fully
        // visible, which gives NO_POSITION.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Both conditions are needed: dragging and settling states are ignored, and NO_POSITION
        // (-1) is not a valid page.
        if (state == SCROLL_STATE_IDLE && position != NO_POSITION) {
            currentPosition = position;
            adapter.setCurrentPosition(position);
        }
    }

    public void setNightMode(boolean nightMode) {
        adapter.setNightMode(nightMode);
    }

    public ArticleModel getArticle(int position) {
        return adapter.getArticle(position);
    }

    public ArticleData getArticleMeta(int position) {
        return adapter.getArticleMeta(position);
    }

    public void onPageChanged(int position) {
        adapter.onPageChanged(this, position);
    }

    public void notifyFontSizeChanged() {
        // Walks only the attached child pages, with one adapter call for each.
        for (int i = 0; i < getChildCount(); i++) {
            adapter.notifyFontSizeChanged(getChildViewHolder(getChildAt(i)));
        }
    }

    /**
     * True too while the current article has not loaded.
     */
    public boolean isCurrentArticleAtTop() {
        // Null when the current page is not laid out.
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        // A current page that is not an ArticleViewHolder counts as at the top. Otherwise "at the
        // top" means its content cannot scroll further up (direction -1).
        return !(holder instanceof ArticleViewHolder)
                || !((ArticleViewHolder) holder).textLayout.canScrollVertically(-1);
    }

    /**
     * The articles' text is not selectable, so no selection is ever active.
     */
    public boolean isSelectionActive() {
        return false;
    }

    /**
     * With no selectable text there is no selection to allow.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
    }
}
