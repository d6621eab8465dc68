/*
 * Shows a page-builder layout as one vertical view: a strip of dismissible popups above a
 * RecyclerView whose cells come from SectionLayoutAdapter. The layout, the screen size and the
 * recycler's measured size arrive on three RxJava subjects joined with combineLatest, and the
 * adapter is rebuilt through updateModel only when the layout or the width differs from what it
 * already holds. Popups are rebuilt on each update, are skipped when the PopupTracker reports them
 * shown, and are removed when DefaultEnvironment.onPopupClicked runs. DefaultEnvironment is the
 * single bridge from the adapter to this view's fields and optional listeners. A scroll listener
 * keeps the shared video player tied to the cell that owns it, and instance state carries the
 * adapter's Bundle and the night-mode flag.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.pagebuilder.holders.StoryViewHolder;
import com.evrerel.flagship.features.pagebuilder.popup.PopupTracker;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.PageBuilderExtKt;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.wapocontent.ILoader;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.PublishSubject;

/**
 * Ui to display complete layout in a single view, which would look like a single page document.
 * It is customized linear layout with animation enabled.
 */
public class SectionLayoutView extends LinearLayout implements ReadIndicator {

    /**
     * Second child, below popupContainer; holds the page cells and is given a fixed id so
     * RecyclerView can save and restore its own state.
     */
    private final RecyclerView recycler;
    /**
     * First child, so popups sit above the page; each child's tag is the Feature it shows, which
     * removePopupView matches on.
     */
    private final LinearLayout popupContainer;

    /**
     * Fed by update() and by onRestoreInstanceState; a PublishSubject keeps no value, so the
     * combined stream emits nothing until this and the other two subjects have each emitted at
     * least once.
     */
    private final PublishSubject<PageBuilderAPIResponse> modelData = PublishSubject.create();
    /**
     * Measured width and height of the recycler from onMeasure; distinctUntilChanged downstream
     * drops repeats, because measure runs far more often than the size changes.
     */
    private final PublishSubject<Pair<Integer, Integer>> widthUpdates = PublishSubject.create();
    private final PublishSubject<ScreenSize> screenSize = PublishSubject.create();
    /**
     * Created in the constructor through createAdapter, so subclasses can supply their own.
     */
    private final SectionLayoutAdapter adapter;
    /**
     * Field initializers run before the constructor body, so this already exists when
     * createAdapter passes it to the adapter.
     */
    private Environment environment = new DefaultEnvironment();
    /**
     * The default reports no popup as shown, so every popup reappears on each update until a real
     * tracker is set.
     */
    private PopupTracker popupTracker = new EmptyPopupTracker();

    // Listeners
    private OnArticleClickedListener articleClickListener;
    /**
     * This and the other listeners may stay null; DefaultEnvironment checks each before
     * forwarding, so an unset listener silently drops its event.
     */
    private OnLabelClickListener labelClickListener;
    private OnSaveClickedListener saveClickedListener;
    private OnBreakingNewsClickedListener breakingNewsClickedListener;
    private PopupCloseClickListener popupCloseClickListener;
    private OnLiveVideoClickedListener liveVideoClickedListener;
    private OnLiveBlogClickListener liveBlogClickListener;

    /**
     * Milliseconds, applied to the popup container's LayoutTransition in removePopupView.
     */
    private static final long DEFAULT_TRANSITION_DURATION = 300L;

    /**
     * Changed only through setNightModeEnabled and carried in SavedState; cells read it through
     * Environment.isNightModeEnabled.
     */
    private boolean nightModeEnabled;

    /**
     * Assigned before screenSize emits and passed to updateModel on each rebuild.
     */
    private boolean isPhone = false;

    /**
     * Makes the scroll-start event tracked once per view instance; it is not saved with instance
     * state.
     */
    private boolean hasScrolled = false;

    /**
     * Null until the first update(); onPopupClicked needs it to record a popup as shown.
     */
    private ItemIdGenerator itemIdGenerator;
    /**
     * This and the next three fields stay null until configure and are read on each call by
     * DefaultEnvironment.
     */
    private AnimatedImageLoader imageLoader;
    private String liveBlogSvcUrl;
    private ILoader loader;
    private AdViewFactory adViewFactory;

    /**
     * Chains with no attributes and a default style of 0.
     */
    public SectionLayoutView(Context ctx) {
        this(ctx, null);
    }

    public SectionLayoutView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    /**
     * Order matters: popupContainer is added before the recycler so it stays on top, and the
     * recycler must exist before createAdapter receives it.
     */
    @SuppressWarnings("WeakerAccess")
    public SectionLayoutView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A LayoutTransition exists here only if one was set from the attributes; CHANGING is off
        // by default, so it is switched on for child size changes.
        if (getLayoutTransition() != null) {
            getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
        setOrientation(LinearLayout.VERTICAL);
        setWeightSum(1.0f);

        popupContainer = new LinearLayout(context);
        popupContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupContainer.setLayoutParams(lp);
        // Animates popups being added and removed; removePopupView adjusts its duration per
        // removal.
        popupContainer.setLayoutTransition(new LayoutTransition());
        addView(popupContainer);

        this.recycler = new RecyclerView(context);
        LinearLayout.LayoutParams recyclerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.recycler.setLayoutParams(recyclerLayoutParams);
        // Saving only works for a view with an id, hence the setId that follows.
        this.recycler.setSaveEnabled(true);
        this.recycler.setId(R.id.section_layout_recycler);
        addView(this.recycler);
        // Must come after the recycler field is assigned, since the adapter receives the recycler.
        adapter = createAdapter();
        this.recycler.setAdapter(adapter);
        // The layout manager gets the recycler and a pixel size read from bottom_stub_height; its
        // saved state is reused below when only the width changes.
        SectionLayoutManager layout = new SectionLayoutManager(recycler, context.getResources().getDimensionPixelOffset(R.dimen.bottom_stub_height));

        this.recycler.setLayoutManager(layout);
        this.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Given to the video manager when the playing cell scrolls away; a click scrolls back
            // to the cell whose item id is stored as the player frame's tag, doing nothing if the
            // adapter no longer has it (position -1).
            private final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = recycler.getContext().getApplicationContext();
                    if (ctx instanceof PostTvApplication) {
                        VideoManager videoManager = ((PostTvApplication) ctx).getVideoManager();
                        Object tag = videoManager.getPlayerFrame().getTag();
                        if (tag instanceof Long) {
                            long itemId = (long) tag;
                            int pos = adapter.getAdapterPositionByItemId(itemId);
                            if (pos != -1) {
                                // Stops any running fling first so it cannot carry the list away
                                // from the position jumped to.
                                recycler.stopScroll();
                                recycler.getLayoutManager().scrollToPosition(pos);
                            }
                        }
                    }
                }
            };

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Context ctx = recyclerView.getContext().getApplicationContext();
                if (ctx instanceof PostTvApplication) {
                    VideoManager videoManager = ((PostTvApplication) ctx).getVideoManager();
                    Object tag = videoManager.getPlayerFrame().getTag();
                    if (tag instanceof Long) {
                        long itemId = (long) tag;
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId(itemId);
                        if (holder instanceof StoryViewHolder) {
                            StoryViewHolder vh = (StoryViewHolder) holder;
                            if (vh.storyView.getMediaView() != null && vh.storyView.getMediaView().getImageView() != null) {
                                Rect rect = new Rect();
                                ((RecyclerView) holder.itemView.getParent()).getHitRect(rect);
                                // getLocalVisibleRect overwrites rect and returns false when no
                                // part of the image is on screen.
                                if (!vh.storyView.getMediaView().getImageView().getLocalVisibleRect(rect)) {
                                    videoManager.onScrolled(onClickListener);
                                } else if (videoManager.isStickyPlayer()) {
                                    vh.storyView.displayVideo(videoManager, holder.getItemId());
                                }
                            }
                        } else {
                            videoManager.onScrolled(onClickListener);
                        }
                    }
                }
            }

            @Override
            public synchronized void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!hasScrolled) {
                    environment.getTracker().trackSectionStartedScrolling();
                    hasScrolled = true;
                }
            }
        });
        recycler.onScrolled(0, 0);

        // combineLatest re-emits on any new value once all three sources have one; the function
        // only packs the latest values into a Trio, splitting the width and height pair.
        Observable.combineLatest(modelData, screenSize.distinctUntilChanged(), widthUpdates.distinctUntilChanged(), new Func3<PageBuilderAPIResponse, ScreenSize, Pair<Integer, Integer>, Trio>() {
            @Override
            public Trio call(PageBuilderAPIResponse pageBuilderModel, ScreenSize screenSize, Pair<Integer, Integer> widthHeightPair) {
                return new Trio(pageBuilderModel, screenSize, widthHeightPair.first, widthHeightPair.second);
            }
        }).filter(new Func1<Trio, Boolean>() {
            @Override
            public Boolean call(Trio trio) {
                // equalsInternal is false when either side is null, so the first emission always
                // passes; after that a height-only change is dropped. Example: same layout, width
                // 1080 both times, height 1920 then 1800, so no rebuild.
                return !equalsInternal(trio.layout, adapter.getLayout()) ||
                        trio.width != adapter.getWidth();
            }
        }).subscribe(new Action1<Trio>() {
            @Override
            public void call(Trio data) {
                // Reaching here with an equal layout means only the width changed, so the layout
                // manager's state is kept to preserve the scroll position; a new layout starts
                // with null state.
                SectionLayoutManager.SavedState savedState = null;
                if (equalsInternal(data.layout, adapter.getLayout())) {
                    savedState = layout.getSavedState();
                }
                adapter.updateModel(data.layout, data.screenSize, data.width, data.height, isPhone, savedState);
            }
        });
    }

    private Fragment hostFragment;

    /**
     * The observer is bound to the fragment's lifecycle, so LiveData stops delivering once the
     * fragment is destroyed; each call registers another observer.
     */
    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;

        ArticleReadStatusUtilsKt.getReadStatusUpdateMutableLiveData().observe(hostFragment, o -> {
            // Any read-status change rebinds every cell so read markers refresh.
            adapter.notifyDataSetChanged();
        });

    }

    /**
     * Configures the loaders and the ad view factory used by this view.
     *
     * @param loader         the content loader
     * @param imageLoader    the image loader
     * @param liveBlogSvcUrl the live blog service url
     * @param adViewFactory  a factory object that produces ad views; a default one is used when null
     */
    public void configure(ILoader loader, AnimatedImageLoader imageLoader, String liveBlogSvcUrl, AdViewFactory adViewFactory) {
        // DefaultEnvironment reads these fields on each call instead of copying them, so a later
        // configure applies to later reads.
        this.imageLoader = imageLoader;
        this.liveBlogSvcUrl = liveBlogSvcUrl;
        this.loader = loader;
        this.adViewFactory = (adViewFactory != null) ? adViewFactory : new DefaultAdViewFactory();
    }

    /**
     * Releases the adapter's view cache extensions, then detaches the adapter, which makes
     * RecyclerView remove and recycle its child views.
     */
    public void recycleViews() {
        adapter.releaseViewCacheExtensions();
        recycler.setAdapter(null);
    }

    /**
     * Builds, without starting, an animator that shrinks popupContainer's scaleY from its current
     * value to 0.
     */
    private Animator getAnimator() {
        return ObjectAnimator.ofFloat(popupContainer, "scaleY", 0);
    }

    public PopupTracker getPopupTracker() {
        return popupTracker;
    }

    /**
     * Null is ignored, so the field always holds a tracker.
     */
    public void setPopupTracker(PopupTracker popupTracker) {
        if (popupTracker != null) {
            this.popupTracker = popupTracker;
        }
    }

    /**
     * Passing null clears the listener; article clicks are then dropped.
     */
    public void setOnArticleClickedListener(OnArticleClickedListener clickedListener) {
        this.articleClickListener = clickedListener;
    }

    public void setOnSaveClickedListener(OnSaveClickedListener saveClickedListener) {
        this.saveClickedListener = saveClickedListener;
    }

    public void setOnBreakingNewsClickedListener(OnBreakingNewsClickedListener breakingNewsClickedListener) {
        this.breakingNewsClickedListener = breakingNewsClickedListener;
    }

    public void setOnLiveVideoClickedListener(OnLiveVideoClickedListener liveVideoClickedListener) {
        this.liveVideoClickedListener = liveVideoClickedListener;
    }

    public void setPopupCloseClickListener(PopupCloseClickListener popupCloseClickListener) {
        this.popupCloseClickListener = popupCloseClickListener;
    }

    public void setOnLiveBlogClickListener(OnLiveBlogClickListener liveBlogClickListener) {
        this.liveBlogClickListener = liveBlogClickListener;
    }

    public void setLabelClickListener(OnLabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    /**
     * Two null values count as different, which forces a rebuild whenever the adapter has no
     * layout yet.
     */
    private Boolean equalsInternal(Object one, Object oneAlternative) {
        if ((one == null) || (oneAlternative == null)) return false;

        return one.equals(oneAlternative);
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After super.onMeasure the recycler's measured size is current; emitting here runs
        // synchronously, so a rebuild can happen inside the measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthUpdates.onNext(new Pair<>(recycler.getMeasuredWidth(), recycler.getMeasuredHeight()));
    }

    /**
     * Sets the layout to be displayed in this view and shows its popups that were not shown yet.
     *
     * @param layout the layout to display
     */
    public void update(PageBuilderAPIResponse layout) {
        // Emits first, so a rebuild can run before the popups below are rebuilt.
        this.modelData.onNext(layout);
        // A new generator per layout; onPopupClicked uses its layout and item ids to record
        // dismissals.
        this.itemIdGenerator = new ItemIdGenerator(layout);
        List<Feature> popup = PageBuilderExtKt.findPopup(layout);
        // All popups are cleared, including those of the previous layout, then only the unshown
        // ones of this layout are added back.
        popupContainer.removeAllViews();
        for (Feature feature : popup) {
            String id = itemIdGenerator.getItemId(feature);
            boolean isShown = popupTracker.isPopupShown(layout, id);
            if (isShown) continue;
            View child = makePopupView(feature);
            // The tag lets removePopupView find this view by equality with the clicked item.
            child.setTag(feature);
            popupContainer.addView(child);
        }
    }

    /**
     * The subject emits synchronously, so isPhone is assigned first for a rebuild triggered by this
     * call to read it.
     */
    public void updateScreenSize(ScreenSize screenSize, boolean isPhone) {
        this.isPhone = isPhone;
        this.screenSize.onNext(screenSize);
    }

    /**
     * Helper to force re-apply of saved items to the view.
     */
    public void updateSavedState() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Jumps without animation; position is an adapter position.
     */
    public void scrollTo(int position) {
        recycler.scrollToPosition(position);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parent = super.onSaveInstanceState();
        // The recycler saves its own scroll state through its id; this adds the adapter's Bundle
        // and the night-mode flag around LinearLayout's state.
        return new SavedState(parent, adapter.getState(), nightModeEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not created by this class is passed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.parentStates);
        adapter.restoreState(ss.adapterState);
        // Replays the restored layout into the stream; since it equals the adapter's own layout,
        // the filter lets it through only when the measured width differs from adapter.getWidth().
        if (adapter.getLayout() != null) {
            modelData.onNext(adapter.getLayout());
        }
        // Applies the background only when the saved value differs from the current one.
        setNightModeEnabled(ss.nightModeEnabled);
    }

    private View makePopupView(Feature item) {
        return adapter.makePopupView(item);
    }

    /**
     * Linear search by tag equality; only the first matching popup is removed.
     */
    private void removePopupView(Item article) {
        int count = popupContainer.getChildCount();
        for (int idx = 0; idx < count; idx++) {
            View subview = popupContainer.getChildAt(idx);
            if (article.equals(subview.getTag())) {
                if (popupContainer.getLayoutTransition() != null) {
                    // count is decremented before the comparison, so this tests whether the popup
                    // is the last child. For example, with 3 popups, index 2 gets 300 ms and index
                    // 0 or 1 gets 1200 ms. The duration is set on the popup container's transition,
                    // which animates the removal.
                    popupContainer.getLayoutTransition().setDuration(idx == --count ? DEFAULT_TRANSITION_DURATION : DEFAULT_TRANSITION_DURATION * 4);
                }
                // Removal runs through the container's LayoutTransition, animated with the
                // duration just set.
                popupContainer.removeView(subview);
                break;
            }
        }
    }

    @Override
    public void readArticle(String id) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Children added or removed from outside affect which popups removePopupView and update can
     * find.
     */
    public ViewGroup getPopupContainer() {
        return popupContainer;
    }

    /**
     * The listener is not stored; web clicks go through DefaultEnvironment.onWebClicked instead.
     */
    public void setWebClickListener(WebClickListener listener) {
    }

    /**
     * The adapter adjusts the pool's per-type limits, so a shared pool suits this view's cell
     * types.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        recycler.setRecycledViewPool(pool);
        adapter.updateViewPoolLimits(pool);
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        // Returning early skips a full rebind when nothing changes.
        if (this.nightModeEnabled == nightModeEnabled) return;

        this.nightModeEnabled = nightModeEnabled;
        if (nightModeEnabled) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_black));
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.section_front_background));
        }
        // Rebinding lets each cell read the new flag through the environment.
        adapter.notifyDataSetChanged();
    }

    public boolean isNightModeEnabled() {
        return nightModeEnabled;
    }

    /**
     * Interface to listen and react article clicks.
     */
    public interface OnArticleClickedListener {
        void onArticleClicked(String url, LinkType linkType, String offlineUrl, LinkType offlineLinkType, String accessLevel, boolean isOpinion);
    }

    /**
     * Interface to listen and react to breaking news clicks.
     */
    public interface OnBreakingNewsClickedListener {
        void onBreakingNewsClicked(Item article, String linkURL);
    }

    public interface OnLiveVideoClickedListener {
        void onLiveVideoClicked(Item article, String linkURL);
    }

    /**
     * Interface to listen and react to save article clicks.
     */
    public interface OnSaveClickedListener {

        void onSaveClicked(String id);

        /**
         * Queried through DefaultEnvironment; with no listener set every article reads as not
         * saved.
         */
        boolean isArticleSaved(String id);
    }


    public interface OnLabelClickListener {
        /**
         * Invoked when a label is clicked.
         *
         * @param link the clicked link
         */
        void onLabelClicked(String link);
    }

    public interface WebClickListener {
        void onWebClicked(String url);
    }

    @SuppressWarnings("WeakerAccess")
    public static class VH extends RecyclerView.ViewHolder {
        protected CellInfo cellInfo;
        protected int availableWidth;
        private Environment environment;
        /**
         * Volatile, so a value set on one thread is seen by reads on another.
         */
        private volatile boolean inInitState;

        public void setAvailableWidth(int availableWidth) {
            this.availableWidth = availableWidth;
        }

        protected VH(View itemView) {
            super(itemView);
        }

        final void bind(CellInfo item, int availableWidth) {
            cellInfo = item;
            bind(item.getData(), availableWidth);
        }

        /**
         * Subclasses override this to draw the item; the default does nothing.
         */
        protected void bind(Item item, int availableWidth) {

        }

        /**
         * Hook for subclasses to release what bind set up; the default does nothing.
         */
        protected void unbind() {

        }

        protected final boolean isInInitState() {
            return inInitState;
        }

        final void setInInitState(boolean inInitState) {
            this.inInitState = inInitState;
        }

        final void setEnvironment(Environment environment) {
            this.environment = environment;
        }

        protected Environment getEnvironment() {
            return environment;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class CellInfo implements Serializable {
        private final Item data;
        private final String id;
        private final int type;
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;

        /**
         * Public and mutable, unlike the other fields, and not part of toString.
         */
        public boolean alignWithParentTop;
        public boolean alignWithParentBottom;

        public CellInfo(String id, int type, Item data, int left, int top, int right, int bottom) {
            this.id = id;
            this.type = type;
            this.data = data;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public Item getData() {
            return data;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public int getWidth() {
            return getRight() - getLeft();
        }

        public int getHeight() {
            return getBottom() - getTop();
        }

        @Override
        public String toString() {
            // Locale.US keeps the digits ASCII on any device, giving text such as "rect: (0, 0,
            // 540, 300), type: 2, id: abc".
            return String.format(Locale.US, "rect: (%d, %d, %d, %d), type: %d, id: %s", left, top, right, bottom, type, id);
        }
    }

    @SuppressWarnings("unused")
    public static abstract class Adapter extends RecyclerView.Adapter<VH> {

        public abstract List<CellInfo> getAllItems();

        @SuppressWarnings("UnusedReturnValue")
        public abstract Bundle getState();

        public abstract void restoreState(Bundle state);

        protected abstract PageBuilderAPIResponse getLayout();

        abstract int getWidth();

        abstract int getHeight();

        abstract void setWidth(int width);

        abstract void setHeight(int height);

        protected abstract void setLayout(PageBuilderAPIResponse layout);

        protected abstract void setItems(List<CellInfo> cells);

        public abstract void updateModel(PageBuilderAPIResponse layout, ScreenSize screenSize,
                                         int width, int height, boolean isPhone,
                                         SectionLayoutManager.SavedState state);

        public abstract boolean isBuildingPage();

        public abstract boolean getMaxHeight();
    }

    /**
     * Called from the constructor once the recycler is set, so an override sees the recycler but
     * not its own subclass fields, which are not yet initialized.
     */
    protected SectionLayoutAdapter createAdapter() {
        return new SectionLayoutAdapter(recycler, environment);
    }

    public interface OnLiveBlogClickListener {
        void onLiveBlogClicked(String url);
    }

    @SuppressWarnings("WeakerAccess")
    public interface PopupCloseClickListener {
        void onPopupCloseClicked(Item item);
    }

    /**
     * Written and read in one fixed order: parent state, adapter Bundle, night-mode flag; changing
     * one side alone corrupts restore.
     */
    public static class SavedState implements Parcelable {
        public final Bundle adapterState;
        public final Parcelable parentStates;
        public final boolean nightModeEnabled;

        private SavedState(Parcel in) {
            // The loader must find the classes of the parceled state; the one that loaded
            // RecyclerView.SavedState is used for both reads.
            ClassLoader loader = RecyclerView.SavedState.class.getClassLoader();
            parentStates = in.readParcelable(loader);
            adapterState = in.readBundle(loader);
            // Written as 1 or 0; any non-zero value reads as true.
            nightModeEnabled = in.readInt() != 0;
        }

        public SavedState(Parcelable parentState,
                          Bundle adapterState,
                          boolean nightModeEnabled) {
            this.parentStates = parentState;
            this.adapterState = adapterState;
            this.nightModeEnabled = nightModeEnabled;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.parentStates, flags);
            dest.writeBundle(this.adapterState);
            dest.writeInt(this.nightModeEnabled ? 1 : 0);
        }

        /**
         * Required by Parcelable so the framework can rebuild this state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @SuppressWarnings("unused")
    public static class EmptyPopupTracker implements PopupTracker {
        @Override
        public boolean isPopupShown(PageBuilderAPIResponse layout, String itemId) {
            return false;
        }

        @Override
        public void setPopupShown(PageBuilderAPIResponse layout, String itemId) {
            // Nothing
        }
    }

    /**
     * Carries four values despite its name: layout, screen size, and the measured width and
     * height.
     */
    private static class Trio {
        public final PageBuilderAPIResponse layout;
        public final ScreenSize screenSize;
        public final int width;
        public final int height;

        private Trio(PageBuilderAPIResponse layout, ScreenSize screenSize, int width, int height) {
            this.layout = layout;
            this.screenSize = screenSize;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A dummy implementation of AdView that returns an empty view. Loads no content.
     */
    private static class EmptyAdView extends View implements AdView {
        public EmptyAdView(Context context) {
            super(context);
        }

        @Override
        public void setAdViewListener(AdViewListener adViewListener) {
        }

        @Override
        public void bind(BaseFeatureItem item, boolean isReplaceAd, boolean hasVideo, boolean hasTopBorder) {
        }

        @Override
        public void unbind() {
        }

        @Override
        public View getView() {
            return this;
        }
    }

    /**
     * Used when configure gets a null factory; each call makes a new empty view with the parent's
     * context without attaching it.
     */
    private static class DefaultAdViewFactory implements AdViewFactory {

        @Override
        public AdView getAdBigBoxVew(ViewGroup parent) {
            return getEmptyView(parent);
        }

        @Override
        public AdView getAdStoryListView(ViewGroup parent) {
            return getEmptyView(parent);
        }

        private AdView getEmptyView(ViewGroup parent) {
            return new EmptyAdView(parent.getContext());
        }
    }

    /**
     * Callbacks and dependencies the adapter and holders use to reach the host; holders get it
     * through VH.setEnvironment.
     */
    public interface Environment {
        void onSaveClicked(String id);

        boolean isArticleSaved(String id);

        void onLabelClicked(String tickerClickUrl, String id);

        void onArticleClicked(String url, LinkType linkType, String offlineUrl, LinkType offlineLinkType, String accessLevel, boolean isOpinion);

        AnimatedImageLoader getImageLoader();

        AdViewFactory getAdViewFactory();

        ILoader getLoader();

        void onPopupClicked(Item item);

        void onBreakingNewsClicked(Item item, String url);

        void onLiveVideoClicked(Item item, String url);

        void onLiveBlogClicked(String url);

        boolean isNightModeEnabled();

        String getLiveBlogServiceURL();

        void onWebClicked(String url);

        boolean isPhone();

        SectionsTracker getTracker();

        HeadlinesIcon getHeadlinesIconProvider();

        SectionLayoutView getRootView();
    }

    /**
     * An inner class, so each method reads the enclosing view's fields and listeners at call time.
     */
    private class DefaultEnvironment implements Environment {

        private HeadlinesIcon headlinesIconProvider = new HeadlinesIconProvider();

        @Override
        public void onSaveClicked(String id) {
            if (saveClickedListener != null) {
                saveClickedListener.onSaveClicked(id);
            }
        }

        @Override
        public boolean isArticleSaved(String id) {
            if (saveClickedListener != null) {
                return saveClickedListener.isArticleSaved(id);
            }
            return false;
        }

        @Override
        public void onLabelClicked(String tickerClickUrl, String id) {
            if (labelClickListener != null) {
                // Falls back to the item id when the URL is null or empty; for example URL "" and
                // id "x1" pass "x1".
                labelClickListener.onLabelClicked(TextUtils.isEmpty(tickerClickUrl) ? id : tickerClickUrl);
            }
        }

        @Override
        public void onArticleClicked(String url, LinkType linkType, String offlineUrl, LinkType offlineLinkType, String accessLevel, boolean isOpinion) {
            if (articleClickListener != null) {
                articleClickListener.onArticleClicked(url, linkType, offlineUrl, offlineLinkType, accessLevel, isOpinion);
            }
        }

        @Override
        public AnimatedImageLoader getImageLoader() {
            return imageLoader;
        }

        @Override
        public AdViewFactory getAdViewFactory() {
            return adViewFactory;
        }

        @Override
        public ILoader getLoader() {
            return loader;
        }

        @Override
        public void onPopupClicked(Item item) {
            // Order: remove the popup view, record it as shown for the current layout so the next
            // update skips it, then notify the listener; update() must have run first to set
            // itemIdGenerator.
            removePopupView(item);
            if (popupTracker != null) {
                popupTracker.setPopupShown(itemIdGenerator.getLayout(), itemIdGenerator.getItemId(item));
            }
            if (popupCloseClickListener != null) {
                popupCloseClickListener.onPopupCloseClicked(item);
            }
        }

        @Override
        public void onBreakingNewsClicked(Item item, String url) {
            if (breakingNewsClickedListener != null) {
                breakingNewsClickedListener.onBreakingNewsClicked(item, url);
            }
        }

        @Override
        public void onLiveVideoClicked(Item item, String url) {
            if (liveVideoClickedListener != null) {
                liveVideoClickedListener.onLiveVideoClicked(item, url);
            }
        }

        @Override
        public void onLiveBlogClicked(String url) {
            if (liveBlogClickListener != null) {
                liveBlogClickListener.onLiveBlogClicked(url);
            }
        }

        @Override
        public boolean isNightModeEnabled() {
            return nightModeEnabled;
        }

        @Override
        public String getLiveBlogServiceURL() {
            return liveBlogSvcUrl;
        }

        @Override
        public void onWebClicked(String url) {
            // Opens the URL only when the view's context is itself a SectionActivity; otherwise
            // the click is ignored.
            if (getContext() instanceof SectionActivity) {
                ((SectionActivity) getContext()).openWeb(url);
            }
        }

        @Override
        public boolean isPhone() {
            return isPhone;
        }

        @Override
        public SectionsTracker getTracker() {
            // Fetched from the factory on each call rather than cached.
            return SectionTrackerFactory.get(getContext());
        }

        @Override
        public HeadlinesIcon getHeadlinesIconProvider() {
            return headlinesIconProvider;
        }

        @Override
        public SectionLayoutView getRootView() {
            // Returns the enclosing SectionLayoutView, not the top of the view hierarchy that
            // View.getRootView gives.
            return SectionLayoutView.this;
        }
    }

    private static class HeadlinesIconProvider implements HeadlinesIcon {

        @Override
        public Drawable getIcon(Context ctx, String text, float sizeMultiplier) {
            // Only text exactly equal to the subscriber_only string gets an icon; any other text,
            // empty or null, gives null.
            if (!TextUtils.isEmpty(text) && text.equals(ctx.getString(R.string.subscriber_only))) {
                return getIcon(ctx, HeadlinesIconType.SUBSCRIBER_ONLY, sizeMultiplier);
            }
            return null;
        }

        private Drawable getIcon(Context ctx, HeadlinesIconType headlinesIconType, float sizeMultiplier) {
            Drawable drawable = null;
            if (headlinesIconType == HeadlinesIconType.SUBSCRIBER_ONLY) {
                // From Lollipop the two-argument getDrawable is used with no theme; older versions
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = ctx.getResources().getDrawable(R.drawable.subscriber_only_icon, null);
                } else {
                    drawable = ctx.getResources().getDrawable(R.drawable.subscriber_only_icon);
                }
                // Bounds are the intrinsic size times sizeMultiplier, truncated toward zero. For
                // example, 40 by 20 at sizeMultiplier 1.5 becomes 60 by 30.
                drawable.setBounds(
                        0,
                        0,
                        (int) (drawable.getIntrinsicWidth() * sizeMultiplier),
                        (int) (drawable.getIntrinsicHeight() * sizeMultiplier));
            }
            // Null for any icon type other than SUBSCRIBER_ONLY.
            return drawable;
        }
    }

}
