/*
 * Serves a horizontally paged list of articles that are known at first only by their id strings.
 * Each row's view type comes from its ArticleData state: a row with no content and no error is a
 * curtain placeholder, loaded content makes it an article row, and a failed load makes it an error
 * row. Binding a curtain row starts a fetch through the ArticleManager observable, and the result
 * mutates the row's ArticleData and notifies the adapter so the row rebinds with its new type. The
 * tracker brackets each article's download and render phases: download starts at fetch time, and
 * render ends on the first layout of the article text.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.mivavik.logger.Logger;
import com.mivavik.logger.Payload;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.Article415Error;
import com.evrerel.flagship.features.articles.ArticleData;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.holders.ArticleViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.CurtainViewHolder;
import com.evrerel.flagship.features.articles.recycler.holders.DummyViewHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ArticleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Local log tag; TAG_REMOTE below marks error logs that are written only when the cache is
     * bypassed.
     */
    private static final String TAG = ArticleRecyclerAdapter.class.getSimpleName();
    public static final String TAG_REMOTE = "ArticleRemote";

    /**
     * These three constants are the only values getItemViewType returns and the only ones
     * onCreateViewHolder handles.
     */
    public static final int ARTICLE_VIEW_TYPE = 1;
    public static final int CURTAIN_VIEW_TYPE = 2;
    public static final int ERROR_VIEW_TYPE = 3;

    /**
     * One entry per id, in adapter-position order; entries are changed in place as loads finish
     * and removed when an article gets a 415 error.
     */
    private final List<ArticleData> articles = new ArrayList<>();
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Flat-mapped on every curtain bind, so it must be set before any curtain row is bound.
     */
    private Observable<? extends ArticleManager> articleManager;
    private AdInjector adInjector;
    private AnimatedImageLoader imageLoader;
    private int sidePadding = 0;
    private ArticleItemsClickProvider articleItemsClickProvider;
    private boolean isNightMode;
    /**
     * Page currently shown: it decides where a saved scroll state is restored and whether a 415
     * error opens a web view or drops the row.
     */
    private int currentPosition;
    /**
     * Consumed by the first bind of the current position, then cleared.
     */
    private ArticleState savedArticleState;
    private FooterAd footerAd;
    private ArticleLoadedListener articleLoadedListener;
    private ArticleLoadingErrorListener articleLoadingErrorListener;
    /**
     * Passed to ArticleManager.getArticle and also turns on the extra remote error logging.
     */
    private boolean shouldBypassCache;
    private int curtainViewLayout;
    private int errorViewLayout;
    private int articleItemsStyle;
    private final int tagLineLayoutId;
    private ArticleShareCallback articleShareCallback;
    private ArticleTracker articleTracker;

    public ArticleRecyclerAdapter(Context context, int tagLineLayoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tagLineLayoutId = tagLineLayoutId;
        // Ids are the hash of the article id string, so ids that collide or repeat share an item
        // id.
        setHasStableIds(true);
    }

    /**
     * Replaces all rows with fresh ArticleData that have neither content nor error, so every row
     * starts as a curtain; no notify call is made here, so the caller must refresh the
     * RecyclerView.
     */
    public void setArticles(List<String> articleIds) {
        articles.clear();
        for (String id : articleIds) {
            articles.add(new ArticleData(id));
        }
    }

    public void setArticleTracker(ArticleTracker articleTracker) {
        this.articleTracker = articleTracker;
    }

    public void setArticleItemsClickProvider(ArticleItemsClickProvider articleItemsClickProvider) {
        this.articleItemsClickProvider = articleItemsClickProvider;
    }

    public void setFooterAd(FooterAd footerAd) {
        this.footerAd = footerAd;
    }

    public void setAdInjector(AdInjector adInjector) {
        this.adInjector = adInjector;
    }

    public void setImageLoader(AnimatedImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setSavedArticleState(ArticleState articleState) {
        savedArticleState = articleState;
    }

    public void setSidePadding(int padding) {
        sidePadding = padding;
    }

    public void setCurtainViewLayout(int layoutId) {
        curtainViewLayout = layoutId;
    }

    public void setErrorViewLayout(int layoutId) {
        errorViewLayout = layoutId;
    }

    public void setArticleItemsStyle(int articleItemsStyle) {
        this.articleItemsStyle = articleItemsStyle;
    }

    /**
     * Forwards the new page only to holders currently attached as children; recycled or cached
     * holders are not told.
     */
    public void onPageChanged(RecyclerView recyclerView, int pos) {
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = recyclerView.getChildAt(i);
            final RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            if (vh instanceof ArticleViewHolder) {
                ((ArticleViewHolder) vh).onPageChanged(pos);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type falls through and returns null.
        switch (viewType) {
            case ARTICLE_VIEW_TYPE:
                return getArticleViewHolder(parent);
            case CURTAIN_VIEW_TYPE:
                View curtainView = inflater.inflate(curtainViewLayout, parent, false);
                return new CurtainViewHolder(curtainView);
            case ERROR_VIEW_TYPE:
                View errorView = inflater.inflate(errorViewLayout, parent, false);
                return new DummyViewHolder(errorView);
        }
        return null;
    }

    /**
     * The holder gets the click provider, injector, loader, padding, style and tracker as they are
     * at creation time, so later setter calls do not reach holders that already exist.
     */
    private RecyclerView.ViewHolder getArticleViewHolder(ViewGroup parent) {
        final int layout = com.lorvalor.android.articles.R.layout.item_article_content;
        final View view = inflater.inflate(layout, parent, false);
        return new ArticleViewHolder(view, articleItemsClickProvider, adInjector, imageLoader, sidePadding, articleItemsStyle, tagLineLayoutId, articleTracker, footerAd);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A missing position or an index outside the list binds nothing.
        if (position == RecyclerView.NO_POSITION) { return; }
        final ArticleData articleData = getArticleMeta(position);
        if (articleData == null) { return; }
        final int type = getItemViewType(position);
        switch (type) {
            case ARTICLE_VIEW_TYPE:
                final ArticleViewHolder avh = (ArticleViewHolder) holder;
                avh.bind(articleData.getArticleContent(), isNightMode, articleShareCallback);
                // Scroll state is restored only once and only for the current page; clearing it
                // keeps later rebinds of that row from jumping back.
                if (position == currentPosition && savedArticleState != null) {
                    avh.scrollTo(savedArticleState.getScrollPosition(), savedArticleState.getVerticalOffset());
                    savedArticleState = null;
                }
                break;
            case CURTAIN_VIEW_TYPE:
                // Each bind of a curtain row subscribes anew, so a row that is rebound before its
                // load finishes starts another request.
                final String url = articleData.getId();
                if (url != null) {
                    // For every ArticleManager the observable emits, download tracking starts and
                    // the article is requested; results are observed on the main thread because
                    // they change the list and call notify methods.
                    articleManager.flatMap(new Func1<ArticleManager, Observable<ArticleModel>>() {
                        @Override
                        public Observable<ArticleModel> call(ArticleManager articleManager) {
                            ArticleRecyclerAdapter.this.trackStartArticleDownload(url);
                            return articleManager.getArticle(url, shouldBypassCache);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArticleModel>() {
                        @Override
                        public void onCompleted() {
                            Logger.d("content load complete: " + url, Payload.extra(TAG));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The holder may show another row by now, so the row is looked up by
                            // its article.
                            final int articlePosition = articles.indexOf(articleData);
                            // Only VolleyErrors stop the download timer; any other throwable goes
                            // straight to the generic error path below.
                            if (e instanceof VolleyError) {
                                VolleyError error = (VolleyError) e;
                                ArticleRecyclerAdapter.this.trackStopArticleDownload(url);
                                if (error instanceof Article415Error && url != null && !url.isEmpty()) {
                                    // The article can't be shown natively: open it in a web view if it is the
                                    // current page, otherwise drop it from the list
                                    if (articlePosition == currentPosition) {
                                        final ArticleItemsClick articleItemsClick = articleItemsClickProvider.getArticleItemsClick();
                                        if (articleItemsClick != null) {
                                            articleItemsClick.onWebviewStart(url);
                                        }
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                        }
                                    } else if (articlePosition >= 0 && articlePosition < articles.size()) {
                                        // When an earlier row is removed, currentPosition is
                                        // shifted so it still points at the same article; for
                                        // example, with current 3 and a failure at 1, current
                                        // becomes 2.
                                        if (articlePosition < currentPosition) {
                                            currentPosition--;
                                        }
                                        articles.remove(articlePosition);
                                        notifyItemRemoved(articlePosition);
                                    }
                                } else {
                                    // The error mark makes getItemViewType return ERROR_VIEW_TYPE,
                                    // and the change notification rebinds the row with the error
                                    // layout.
                                    if (shouldBypassCache) {
                                        Logger.e(e.getClass().getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + url, Payload.extra(TAG_REMOTE));
                                    }
                                    Logger.e("Unable to load article", Payload.extra(TAG, e.getCause()));
                                    articleData.setError("error");
                                    notifyItemChanged(articlePosition);
                                }
                            } else {
                                if (shouldBypassCache) {
                                    Logger.e(e.getClass().getSimpleName() + ", errorMessage=" + e.getMessage() + ", url=" + url, Payload.extra(TAG_REMOTE));
                                }
                                Logger.e("Unable to load article", Payload.extra(TAG, e.getCause()));
                                articleData.setError("error");
                                notifyItemChanged(articlePosition);
                            }
                            // The position is looked up again here, after any removal, rather than
                            // reusing articlePosition.
                            if (articleLoadingErrorListener != null) {
                                articleLoadingErrorListener.onArticleLoadingError(url, articles.indexOf(articleData));
                            }
                        }

                        @Override
                        public void onNext(ArticleModel articleModel) {
                            // The row is looked up by its article because positions may have
                            // shifted since the request began.
                            final int articlePosition = articles.indexOf(articleData);
                            ArticleRecyclerAdapter.this.trackStopArticleDownload(url);
                            ArticleRecyclerAdapter.this.trackStartArticleRender(url);
                            if (articleModel != null) {
                                articleData.setError(null);
                                articleData.setArticleContent(articleModel);
                            } else {
                                articleData.setError("unknown");
                                if (articleLoadingErrorListener != null) {
                                    articleLoadingErrorListener.onArticleLoadingError(url, articlePosition);
                                }
                            }
                            if (articleLoadedListener != null) {
                                articleLoadedListener.onArticleLoaded(articleModel, articlePosition);
                            }
                            // The rebind switches the row from curtain to article or error type.
                            notifyItemChanged(articlePosition);
                        }
                    });
                }
                break;
            case ERROR_VIEW_TYPE:
            default:
                break;
        }
    }

    /**
     * These tracking helpers delegate to the tracker without a null check, so a tracker must be
     * set before rows are bound or attached; they are protected so subclasses can override them.
     */
    protected void logArticleMetrics(String articleId) {
        articleTracker.logArticleMetrics(articleId);
    }

    protected void trackArticleLoad(String articleId) {
        articleTracker.articleLoaded(articleId);
    }

    protected void trackStopArticleRender(String articleId) {
        articleTracker.stopArticleRender(articleId);
    }

    protected void trackStartArticleRender(String articleId) {
        articleTracker.startArticleRender(articleId);
    }

    protected void trackStopArticleDownload(String articleId) {
        articleTracker.stopArticleDownload(articleId);
    }

    protected void trackStartArticleDownload(String articleId) {
        articleTracker.startArticleDownload(articleId);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Article holders release their bound content when recycled, so a reused holder starts
        // empty.
        super.onViewRecycled(holder);
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).unbind();
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).unbind();
        }
        // Unbinds even when recycling failed; the result from super decides whether the view may
        // be reused.
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        if (holder instanceof ArticleViewHolder) {
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            // Rendering is timed from bind until the text container's first layout pass.
            final ViewTreeObserver viewTreeObserver = articleViewHolder.textLayout.getViewTreeObserver();
            // Rendering is considered finished after the first layout pass of the article text
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the metrics below are
                    // logged once per attach; the removal method was renamed in Jelly Bean, hence
                    // the version branch.
                    if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                    // Uses the position the holder stored when bound; articles.get throws if that
                    // position is no longer in the list.
                    final int pos = articleViewHolder.getPos();
                    final String articleId = articles.get(pos).getId();
                    trackStopArticleRender(articleId);
                    logArticleMetrics(articleId);
                    trackArticleLoad(articleId);
                }
            });
        } else if (holder instanceof CurtainViewHolder) {
            ((CurtainViewHolder) holder).startAnimation();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Pairs with startAnimation on attach, so curtains animate only while on screen.
        if (holder instanceof CurtainViewHolder) {
            ((CurtainViewHolder) holder).stopAnimation();
        }
    }

    @ViewType
    @Override
    public int getItemViewType(int position) {
        // Content wins over an error; a row with neither, or an out-of-range position, is a
        // curtain.
        final ArticleData data = getArticleMeta(position);
        if (data != null) {
            if (data.getArticleContent() != null) {
                return ARTICLE_VIEW_TYPE;
            } else if (data.getError() != null) {
                return ERROR_VIEW_TYPE;
            }
        }
        return CURTAIN_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public long getItemId(int position) {
        // Unlike getArticle below, this has no bounds check and expects a valid position.
        return articles.get(position).getId().hashCode();
    }

    public void setArticleManager(Observable<? extends ArticleManager> articleManager) {
        this.articleManager = articleManager;
    }

    public void setArticleShareCallback(ArticleShareCallback articleShareCallback) {
        this.articleShareCallback = articleShareCallback;
    }

    public void setNightMode(boolean nightMode) {
        // The full rebind happens only when the mode really changes and rows exist, so repeated
        // calls with the same value cost nothing.
        if (isNightMode != nightMode) {
            isNightMode = nightMode;
            if (!articles.isEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    public void setShouldBypassCache(boolean shouldBypassCache) {
        this.shouldBypassCache = shouldBypassCache;
    }

    public ArticleModel getArticle(int position) {
        // Out-of-range positions give null rather than throwing; a row still loading also gives
        // null.
        return position >= 0 && position < articles.size() ? articles.get(position).getArticleContent() : null;
    }

    public ArticleData getArticleMeta(int position) {
        return position >= 0 && position < articles.size() ? articles.get(position) : null;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setArticleLoadedListener(ArticleLoadedListener listener) {
        articleLoadedListener = listener;
    }

    public void setArticleLoadingErrorListener(ArticleLoadingErrorListener listener) {
        articleLoadingErrorListener = listener;
    }

    public boolean getNightMode() {
        return isNightMode;
    }

    /**
     * The returned list is a new list, but it holds the same ArticleData objects that the adapter
     * keeps changing.
     */
    public List<ArticleData> getArticleIds() {
        return new ArrayList<>(articles);
    }

    /**
     * Only article rows react to a font size change; curtain and error rows ignore it.
     */
    void notifyFontSizeChanged(RecyclerView.ViewHolder holder) {
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).notifyFontSizeChanged();
        }
    }

    /**
     * Source-only marker for the view type constants returned by getItemViewType; it is not kept
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }
}
