/*
 * Shows an article's content as a scrolling list that is itself the RecyclerView. init must run
 * before setArticle, setNightMode or the gallery calls, because they use the adapter that init
 * creates. init attaches four scroll listeners: one scales the whole list up when scrolling down
 * and back to 1 near the top, one reports scroll start and reaching the end to the tracker, one
 * hands the playing video back to its row, and one hides the footer ad while an inline ad is on
 * screen. The animating flag is shared by expand, collapse and the zoom listener, so only one
 * scale animation runs at a time.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.video.InlinePlayableMediaHolder;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.view.nested.NestedListView;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

public class ArticleContentView extends NestedListView implements View.OnClickListener {

    private ArticleContentRecyclerAdapter adapter;
    private ArticleItemsClickProvider articleItemsClickProvider;
    private FooterAd footerAd;
    private boolean animating;
    private float expandedScaleValue = 1f;
    private int sidePadding;
    private RecyclerView rv;

    public ArticleContentView(Context context) {
        super(context);
    }

    public ArticleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(AnimatedImageLoader imageLoader, AdInjector adInjector, int articleItemsStyle, int tagLineLayoutId, ArticleItemsClickProvider articleItemsClickProvider, ArticleTracker tracker, FooterAd footerAd) {
        rv=this;
        ArticleItemIdGenerator idGenerator = new ArticleItemIdGenerator();
        // The gallery helper and the adapter share one id generator, so gallery items and adapter
        // rows get ids from the same hashCode rule.
        int displayCount = getContext().getResources().getInteger(R.integer.embedded_gallery_display_count);
        GalleryHelper galleryHelper = new GalleryHelper(idGenerator, displayCount);
        adapter = new ArticleContentRecyclerAdapter(this,imageLoader,adInjector, galleryHelper, idGenerator, articleItemsStyle, tagLineLayoutId);
        this.articleItemsClickProvider = articleItemsClickProvider;
        this.footerAd = footerAd;
        adapter.setArticleItemsClickProvider(articleItemsClickProvider);
        addOnScrollListener(new ExpandingScrollListener());
        addOnScrollListener(new ArticleTrackerScrollListener(tracker));
        addOnScrollListener(new VideoScrollListener());
        // This listener casts the layout manager in its constructor, so a LinearLayoutManager must
        // already be attached when init runs.
        addOnScrollListener(new ArticleViewItemsScrollStatusChangeListener(this, adapter, footerAd));
        ArticleItemAnimator itemAnimator = new ArticleItemAnimator(this,adapter,-1, galleryHelper);
        setItemAnimator(itemAnimator);
        setChildDrawingOrderCallback(itemAnimator.getChildDrawingOrderCallback());
    }



    /**
     * The adapter is attached only after it holds the article, so the first layout binds real
     * content.
     */
    public void setArticle(ArticleModel article) {
        adapter.setArticle(article);
        setAdapter(adapter);
    }

    /**
     * Returns null before init has created the adapter.
     */
    public ArticleModel getArticle(){
        if(adapter!=null){
            return adapter.getArticle();
        }
        return null;
    }

    /**
     * Only a GradientDrawable background is recoloured; any other background keeps its colour.
     */
    public void setNightMode(boolean nightMode) {
        adapter.setNightMode(nightMode);
        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setColor(ContextCompat.getColor(getContext(), nightMode ? R.color.articles_background_night_mode : android.R.color.white));
        }
    }

    /**
     * The player frame's tag is read as the item id of the row that owns the video, and the row
     * with that id is looked up among the list's current holders.
     */
    private void displayVideo(RecyclerView list) {
        Context appCtx = list.getContext().getApplicationContext();
        if (appCtx instanceof PostTvApplication) {
            VideoManager videoManager = ((PostTvApplication)appCtx).getVideoManager();
            View playerFrame = videoManager.getPlayerFrame();
            Object tag = playerFrame.getTag();
            if (tag instanceof Long) {
                RecyclerView.ViewHolder vh = list.findViewHolderForItemId((long)tag);
                if (vh instanceof InlinePlayableMediaHolder) {
                    InlinePlayableMediaHolder mediaHolder = (InlinePlayableMediaHolder)vh;
                    // The video moves into the row only when that row has an image view and the
                    // manager is in sticky-player mode.
                    boolean shouldPlay = mediaHolder.getImageView() != null && videoManager.isStickyPlayer();
                    if (shouldPlay) {
                        mediaHolder.displayVideo(videoManager, vh.getItemId());
                    }
                }
                else {
                    // When no holder is found for that id, or the holder is not an inline media
                    // holder, the manager is given this list instead.
                    videoManager.onScrolled(this);
                }
            }
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a width of 1000 px and a side padding of 20 px give (1000 + 40) / 1000 =
        // 1.04.
        int childWidth = getMeasuredWidth();
        // Scale at which the content also covers the side padding
        expandedScaleValue = ((childWidth + 2 * sidePadding) / (float)childWidth);
    }


    @Override
    public void removeViewAt(int index) {
     super.removeViewAt(index);
    }

    private void checkGalleryCloseBar(){
        if(getAdapter() instanceof ArticleContentRecyclerAdapter){
            ((ArticleContentRecyclerAdapter)getAdapter()).closeGalleryIfNeed();
        }
    }
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
    }

    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
    }

    /**
     * A call made while an animation is running is dropped, not queued.
     */
    public void expand(){
        if (animating) return;
        animateTo(expandedScaleValue);
    }

    public void collapse(){
        if (animating) return;
        animateTo(1f);
    }

    /**
     * Both the end and the cancel callbacks clear the flag; without the cancel case, an
     * interrupted animation would block every later expand and collapse.
     */
    private void animateTo(float value) {
        animating = true;
        ViewCompat.animate(this)
                .scaleX(value)
                .scaleY(value)
                .setDuration(250)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        animating = false;
                    }
                }).start();
    }

    /**
     * The layout request makes onMeasure recompute the expanded scale; a scale that is already
     * applied is not changed.
     */
    public void setSidePadding(int sidePadding) {
        this.sidePadding = sidePadding;
        requestLayout();
    }

    /**
     * View cache extensions are released while the adapter is still reachable, and then the
     * adapter is detached from the list.
     */
    public void cleanUp() {
        if (adapter != null) {
            adapter.releaseViewCacheExtensions();
        }
        setAdapter(null);
    }

    public void setGalleryBarVisibilityListener(GalleryBarVisibilityListener galleryBarVisibilityListener) {
        adapter.setGalleryBarVisibilityListener(galleryBarVisibilityListener);
    }

    public void closeGallery() {
        adapter.closeGallery();
    }

    @Override
    public void onClick(View v) {
        Context appCtx = rv.getContext().getApplicationContext();
        if (appCtx instanceof PostTvApplication) {
            VideoManager videoManager = ((PostTvApplication)appCtx).getVideoManager();
            View playerFrame = videoManager.getPlayerFrame();
            Object tag = playerFrame.getTag();
            if (tag instanceof Long) {
            }
        }
    }



    /**
     * Each scroll checks whether any inline ad lies between the first and last visible positions
     * and shows the footer ad only when none does.
     */
    private static class ArticleViewItemsScrollStatusChangeListener extends RecyclerView.OnScrollListener{
        private LinearLayoutManager layoutManager;
        private ArticleContentRecyclerAdapter adapter;
        private FooterAd footerAd;
        public ArticleViewItemsScrollStatusChangeListener(ArticleContentView recyclerView, ArticleContentRecyclerAdapter adapter, FooterAd footerAd){
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            this.adapter = adapter;
            this.footerAd = footerAd;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // These positions are passed on as they are, including the layout manager's
            // no-position value when nothing is visible.
            int firstVisibleView = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleView = layoutManager.findLastVisibleItemPosition();
            boolean visibleAdds = adapter.doAnyInlineAdsBetweenThesePositions(firstVisibleView, lastVisibleView);
            if (footerAd != null){
                footerAd.setViewVisibility(!visibleAdds);
            }
        }
    }

    /**
     * Ids come from hashCode widened to long, so items with equal hashes share an id.
     */
    private static class ArticleItemIdGenerator implements ItemIdGenerator {

        @Override
        public long getItemId(Object item) {
            return item.hashCode();
        }
    }

    private class ExpandingScrollListener extends RecyclerView.OnScrollListener{

        /**
         * Any scale above 1 counts as expanded, including a scale partway through an expand
         * animation.
         */
        private boolean isExpanded(){
            return getScaleX() > 1f;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Zoom is decided only when the provider allows it and no scale animation is running.
            if(articleItemsClickProvider.shouldZoomOnScroll() && !animating){
                boolean scaled = isExpanded();
                int firstPosition = getFirstVisiblePosition();
                boolean onTop = firstPosition == 0;
                View firstItem = getChildAt(0);
                int top = firstItem != null ? firstItem.getTop() : 0;
                // Collapse needs an upward scroll, the first visible position at 0, child 0's top
                // under 10 px and a current scale above 1. For example, scrolling up with position
                // 0 showing at top 4 collapses the list.
                if(dy < 0 && onTop && top < 10 && scaled){
                    collapse();
                }else if(dy > 0 && !onTop && !scaled){
                    expand();
                }
            }

        }
    }

    private class VideoScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The video hand-off is checked on every scroll callback, not only when scrolling
            // stops.
            displayVideo(recyclerView);
        }
    }

    /**
     * Each tracker event fires at most once per listener, so each fires at most once per init
     * call.
     */
    private class ArticleTrackerScrollListener extends RecyclerView.OnScrollListener{

        private final ArticleTracker articleTracker;
        private boolean scrollStartFired;
        private boolean scrollEndStartFired;

        ArticleTrackerScrollListener(ArticleTracker articleTracker) {
            this.articleTracker = articleTracker;
        }

        @Override
        synchronized public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Scrolling counts as started at the first drag, not at a fling or a programmatic
            // scroll.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !scrollStartFired) {
                articleTracker.onArticleStartedScrolling(adapter.getArticle());
                scrollStartFired = true;
            }
            // The end event needs the start event first, an idle list and the adapter's last item
            // showing. Settling elsewhere fires nothing, and a later settle can still fire it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollStartFired && !scrollEndStartFired) {
                if (lastItemVisible(recyclerView)) {
                    articleTracker.onArticleEndedScrolling(adapter.getArticle());
                    scrollEndStartFired = true;
                }
            }
        }

        /**
         * Compares the adapter position of the last child view with the adapter's last index. An
         * empty list or a missing adapter gives false.
         */
        private boolean lastItemVisible(RecyclerView list) {
            boolean last = false;
            if (list.getChildCount() > 0) {
                int position = list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1));
                RecyclerView.Adapter adapter = list.getAdapter();
                last = adapter != null && position == adapter.getItemCount() - 1;
            }
            return last;
        }
    }

}
