/*
 * Hosts a paging RecyclerView of articles and wires it to helpers taken from the hosting Activity
 * when it implements the matching provider interfaces; when a provider is absent the helper is
 * null, except the tracker, which falls back to a SimpleArticleTracker, and zoom-on-scroll, which
 * defaults to true. On first creation the article ids, start position and cache flag come from the
 * arguments bundle built by create, while a restore reads only the saved position. When scrolling
 * settles, onPageChanged tells the Activity which article is shown and reports each new position
 * to the tracker. Load, error and share callbacks from the list are relayed to the Activity if it
 * implements the matching interface.
 */
package com.evrerel.flagship.features.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.features.articles.recycler.ArticleLayoutManager;
import com.evrerel.flagship.features.articles.recycler.ArticleLoadedListener;
import com.evrerel.flagship.features.articles.recycler.ArticleLoadingErrorListener;
import com.evrerel.flagship.features.articles.recycler.ArticlesRecyclerView;
import com.evrerel.flagship.features.articles.recycler.FooterAd;
import com.evrerel.flagship.features.articles.recycler.FooterAdProvider;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.flagship.features.articles.tracking.ArticleTrackerProvider;
import com.evrerel.flagship.features.articles.tracking.SimpleArticleTracker;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages a RecyclerView containing articles or a single article.
 * Most events and callbacks are forwarded to the hosting Activity.
 * <p/>
 * Use the method "create" to create instances.
 */
public class ArticlesFragment extends BaseArticleFragment
        implements ArticleLoadedListener,
        ArticleLoadingErrorListener, ArticleShareCallback {


    public static final String TAG = ArticlesFragment.class.getSimpleName() + ".fragmentTag";

    /**
     * Bundle keys are prefixed with the class name so they don't clash with other entries in the
     * same bundle; KEY_CURRENT_PAGE_ITEM is used both in the arguments and in the saved state.
     */
    private static final String
            KEY_ARTICLES_META = ArticlesFragment.class.getSimpleName() + ".KEY_ARTICLES_META",
            KEY_CURRENT_PAGE_ITEM = ArticlesFragment.class.getSimpleName() + ".KEY_CURRENT_PAGE_ITEM",
            KEY_IS_PHONE = ArticlesFragment.class.getSimpleName() + ".KEY_IS_PHONE",
            KEY_SHOULD_BYPASS_CACHE = ArticlesFragment.class.getSimpleName() + ".KEY_SHOULD_BYPASS_CACHE";
    /**
     * Assigned in onViewCreated, and most public methods below dereference it without a check, so
     * they require the view to have been created.
     */
    private ArticlesRecyclerView rv;
    private ArticleTracker articleTracker;
    /**
     * Position last reported to the tracker; -1 means nothing has been tracked for the current
     * view yet, which lets onArticleLoaded trigger the first report.
     */
    private int currentTrackingIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains this instance across configuration changes, so fields such as the cached tracker
        // survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_articles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.native_article_rv);
        //article card container margin
        ViewGroup.MarginLayoutParams cardContainerParams = (ViewGroup.MarginLayoutParams) rv.getLayoutParams();
        // Applies the same card container margin on both sides, replacing whatever side margins
        // the layout gave the list.
        cardContainerParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.article_card_container_margin);
        cardContainerParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.article_card_container_margin);
        rv.setLayoutParams(cardContainerParams);
        ((ViewGroup) rv.getParent()).setClipChildren(false);
        // Every helper is attached before any articles or position are set; the footer ad, image
        // loader and ad injector may be null when the Activity lacks the provider, while the
        // tracker never is.
        rv.setArticleItemsProvider(articleItemsClickProvider);
        rv.setFooterAd(getFooterAd());
        rv.setTrackingProvider(getArticleTracker());
        rv.init(getImageLoader());
        rv.setAdInjector(getAdInjector());
        rv.setArticleManager(getArticleManager());
        // The fragment itself takes the share, load and error callbacks and relays them to the
        // Activity.
        rv.setActionShareCallback(this);
        rv.setArticleLoadedListener(this);
        rv.setArticleLoadingErrorListener(this);
        final int position;
        if (savedInstanceState != null) {
            //article models should already been set into the Adapter
            position = savedInstanceState.getInt(KEY_CURRENT_PAGE_ITEM, 0);
        } else {
            // First creation: ids and the cache flag come from the arguments written by create,
            // and a missing position defaults to 0.
            final ArrayList<String> articlesMeta = getArguments().getStringArrayList(KEY_ARTICLES_META);
            final boolean shouldBypassCache = getArguments().getBoolean(KEY_SHOULD_BYPASS_CACHE, false);
            rv.setArticles(articlesMeta);
            rv.setShouldBypassCache(shouldBypassCache);
            position = getArguments().getInt(KEY_CURRENT_PAGE_ITEM, 0);
        }
        rv.setCurrentPosition(position);

        // Reports a page change only once scrolling comes to rest, so a fling across several
        // articles reports only the one it stops on.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageChanged(rv.getCurrentPosition());
                }
            }
        });

        // Reset for each new view, so the first loaded article is reported again through
        // onArticleLoaded.
        currentTrackingIndex = -1;

        // The helper below checks getActivity for null before asking it to rebuild its options
        // menu.
        invalidateOptionsMenu();
    }

    /**
     * Returns null when the list uses any other layout manager, so callers must check the result.
     */
    public ArticleLayoutManager getRecyclerManager() {
        if (rv.getLayoutManager() instanceof ArticleLayoutManager) {
            return (ArticleLayoutManager) rv.getLayoutManager();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the view is torn down; observers registered through this
        // fragment were attached to that adapter.
        rv.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a change made while away applies on return; it is off when the
        // Activity is not a NightModeProvider.
        final boolean isNightModeEnabled = getActivity() instanceof NightModeProvider ?
                ((NightModeProvider) getActivity()).getNightModeManager().getImmediateNightModeStatus()
                : false;
        rv.setNightMode(isNightModeEnabled);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved; onViewCreated reads it back on restore.
        outState.putInt(KEY_CURRENT_PAGE_ITEM, rv.getCurrentPosition());
    }

    /**
     * Returns null when the Activity provides no image loader, and rv.init receives that null as
     * is.
     */
    private AnimatedImageLoader getImageLoader() {
        FragmentActivity activity = getActivity();
        return activity instanceof ImageLoaderProvider ? ((ImageLoaderProvider) activity).getImageLoader() : null;
    }

    private void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private AdInjector getAdInjector() {
        FragmentActivity activity = getActivity();
        return activity instanceof AdInjectorProvider ? ((AdInjectorProvider) activity).getAdInjector() : null;
    }

    /**
     * Resolves the tracker lazily: the Activity's tracker if it provides a non-null one, else a
     * SimpleArticleTracker, so callers never get null; once set, it is not looked up again, even
     * after the Activity is recreated.
     */
    private ArticleTracker getArticleTracker() {
        if (articleTracker == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ArticleTrackerProvider) {
                articleTracker = ((ArticleTrackerProvider) activity).getArticleTracker();
            }
            if (articleTracker == null) {
                articleTracker = new SimpleArticleTracker();
            }
        }
        return articleTracker;
    }

    /**
     * Builds the fragment with its arguments bundle; the ids are copied into an ArrayList because
     * Bundle stores string lists only in that form, and currentPosition is the page shown first,
     * e.g. create(ids, 2, true, false) opens on the third id.
     */
    public static ArticlesFragment create(final List<String> articleIds,
                                          final int currentPosition, boolean isPhone,
                                          boolean shouldBypassCache) {
        ArticlesFragment fragment = new ArticlesFragment();
        final Bundle extras = new Bundle();
        extras.putStringArrayList(KEY_ARTICLES_META, new ArrayList<>(articleIds));
        extras.putInt(KEY_CURRENT_PAGE_ITEM, currentPosition);
        extras.putBoolean(KEY_SHOULD_BYPASS_CACHE, shouldBypassCache);
        extras.putBoolean(KEY_IS_PHONE, isPhone);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * These delegating accessors require onViewCreated to have run, since rv is set there.
     */
    public ArticleModel getArticle(int position) {
        return rv.getArticle(position);
    }

    public ArticleModel getCurrentArticleModel() {
        return rv.getArticle(rv.getCurrentPosition());
    }

    public void smoothScrollToPosition(int position) {
        rv.smoothScrollToPosition(position);
    }

    public ArticleData getArticleMeta(int position) {
        return rv.getArticleMeta(position);
    }

    public void setCurrentPosition(int position) {
        rv.setCurrentPosition(position);
    }

    /**
     * Does nothing while no adapter is attached, for example after onDestroyView, so the observer
     * is then simply not removed.
     */
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (rv.getAdapter() != null) {
            rv.getAdapter().unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * With no adapter attached the observer is silently not registered, so callers should register
     * once the view exists.
     */
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (rv.getAdapter() != null) {
            rv.getAdapter().registerAdapterDataObserver(observer);
        }
    }

    /**
     * Unlike the other accessors, this one tolerates a missing view or adapter and returns 0.
     */
    public int getPagerItemCount() {
        return (rv != null && rv.getAdapter() != null) ? rv.getAdapter().getItemCount() : 0;
    }

    /**
     * Tells the list the page changed, then, if the Activity listens, reports the page; for loaded
     * content it passes the native content URL without requesting a download, then the model and
     * id, and tracks the article; for content not yet loaded it passes the id and asks for a
     * download.
     */
    public void onPageChanged(int position) {
        rv.onPageChanged(position);
        if (getActivity() instanceof ArticlePageEvent) {
            ArticlePageEvent articlePageEvent =
                    (ArticlePageEvent) getActivity();
            final ArticleData articleData = rv.getArticleMeta(position);
            if (articleData != null) {
                if (articleData.getArticleContent() != null) {
                    final ArticleModel articleModel = articleData.getArticleContent();
                    if (articleModel.getSource() instanceof NativeContent) {
                        final NativeContent nc = (NativeContent) articleModel.getSource();
                        articlePageEvent.onArticleUrlChanged(nc.getContentUrl(), false);
                    }
                    articlePageEvent.onPageOnScreen(position, articleModel, articleData.getId());
                    // Skips tracking when the position matches the last one tracked, e.g. when
                    // scrolling settles at position 3 again after position 3 was already reported.
                    if (currentTrackingIndex != position) {
                        getArticleTracker().onArticleShown(articleModel);
                        currentTrackingIndex = position;
                    }
                } else {
                    articlePageEvent.onArticleUrlChanged(articleData.getId(), true);
                }
            }
        }
    }

    /**
     * Hands the shared adjustment value held in GlobalFontAdjustmentSpan to the list's text, then
     * notifies the list so its items are redrawn.
     */
    public void onFontSizeChanged(int currentFontSizeAdjustment) {
        GlobalFontAdjustmentSpan.onTextSizeChanged(GlobalFontAdjustmentSpan.fontSizeAdjustment, rv);
        rv.notifyFontSizeChanged();
    }

    /**
     * Looks up the Activity on every call instead of caching it, so it follows the Activity across
     * recreation; without a provider, clicks get null and zoom-on-scroll defaults to true.
     */
    private final ArticleItemsClickProvider articleItemsClickProvider = new ArticleItemsClickProvider() {
        @Override
        public ArticleItemsClick getArticleItemsClick() {
            final FragmentActivity activity = getActivity();
            if (activity instanceof ArticleItemsClickProvider) {
                return ((ArticleItemsClickProvider) activity).getArticleItemsClick();
            }
            return null;
        }

        @Override
        public boolean shouldZoomOnScroll() {
            final FragmentActivity activity = getActivity();
            if (activity instanceof ArticleItemsClickProvider) {
                return ((ArticleItemsClickProvider) activity).shouldZoomOnScroll();
            }
            return true;
        }
    };

    @Override
    public void onArticleLoaded(ArticleModel articleModel, int position) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleLoadedListener) {
            ((ArticleLoadedListener) activity).onArticleLoaded(articleModel, position);
        }
        // Nothing has been tracked for this view yet, so the first loaded article triggers a
        // report for the current position, since no scroll may ever settle to report it.
        if (currentTrackingIndex == -1) {
            onPageChanged(rv.getCurrentPosition());
        }
    }

    @Override
    public void onArticleLoadingError(String articleId, int position) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleLoadingErrorListener) {
            ((ArticleLoadingErrorListener) activity).onArticleLoadingError(articleId, position);
        }
    }

    @Override
    public void shareArticle(ArticleModel articleModel, CharSequence text) {
        // Sharing is dropped when the Activity does not implement ArticleShareCallback.
        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleShareCallback) {
            ((ArticleShareCallback) activity).shareArticle(articleModel, text);
        }
    }

    private FooterAd getFooterAd() {
        final FragmentActivity activity = getActivity();
        // A null footer ad is passed to the list when the Activity provides none.
        if (activity instanceof FooterAdProvider) {
            return ((FooterAdProvider) activity).getFooterAd();
        }
        return null;
    }

    public boolean isCurrentArticleAtTop() {
        return rv.isCurrentArticleAtTop();
    }

    public boolean isSelectionActive() {
        return rv.isSelectionActive();
    }

    // It doesn't enable or disable the selection but allows or avoid allowing enable the selection when WebView is touched
    public void setSelectionEnabled(boolean selectionEnabled) {
        rv.setSelectionEnabled(selectionEnabled);
    }
}
