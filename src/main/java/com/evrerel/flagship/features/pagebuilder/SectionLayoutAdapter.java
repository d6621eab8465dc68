/*
 * Turns a page response into a flat list of CellInfo cells with grid positions and feeds them to a
 * RecyclerView. updateModel first fixes the column count, then runs CellBuilder over the page's
 * regions. Next, setItems hands out stable numeric ids and installs a span lookup, and only then
 * is the layout manager's saved scroll state restored. The buildingPage flag is true only while
 * updateModel runs, so holders bound in that window are told they are in their initial state. Ad
 * holders are recorded as they are created so they can be unbound together, and getState and
 * restoreState carry the page, cells and sizes through a Bundle.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.pagebuilder.holders.LiveImageViewHolder;
import com.evrerel.flagship.features.pagebuilder.holders.StoryViewHolder;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.BigBoxAdItem;
import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.LiveImagePageBuilder;
import com.evrerel.flagship.features.sections.model.LiveVideoItemPageBuilder;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.PopupItem;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.StoryList;
import com.evrerel.flagship.features.sections.model.StoryListStory;
import com.lorvalor.android.sections.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a page into cells. Stories fill the columns of a row (one column on phones, two on
 * medium screens, three on the largest); story lists, the Your News list (FeedModifier's LIST
 * layout), ads, live images and live video bars take a whole row. Popups are not cells: the view
 * shows them above the list. Cell ids come from the page's ItemIdGenerator, so a cell keeps its
 * item id across reloads.
 */
public class SectionLayoutAdapter extends SectionLayoutView.Adapter {

    /**
     * View type codes. Each one is stored in a CellInfo, chosen in onCreateViewHolder and capped
     * in updateViewPoolLimits, so a new type needs all three places.
     */
    static final int TYPE_STORY = 1;
    static final int TYPE_STORY_LIST_STORY = 2;
    static final int TYPE_AD_BIG_BOX = 3;
    static final int TYPE_AD_STORY_LIST = 4;
    static final int TYPE_LIVE_IMAGE = 5;
    static final int TYPE_LIVE_VIDEO = 6;

    /**
     * Bundle keys shared by getState and restoreState; renaming one breaks restoring any state
     * saved under the old name.
     */
    private static final String STATE_LAYOUT = "layout";
    private static final String STATE_ITEMS = "items";
    private static final String STATE_WIDTH = "width";
    private static final String STATE_HEIGHT = "height";
    private static final String STATE_COLUMNS = "columns";

    private final RecyclerView recycler;
    private final SectionLayoutView.Environment environment;
    /**
     * Maps each cell's string id to a long handed out in first-seen order. Entries are only ever
     * added, so a cell that leaves the page and comes back gets its old number, which lets
     * RecyclerView match it to its old view.
     */
    private final Map<String, Long> stableIds = new HashMap<>();
    /**
     * Every ad holder created so far, kept so releaseViewCacheExtensions can reach them.
     */
    private final List<AdViewHolder> adHolders = new ArrayList<>();
    private PageBuilderAPIResponse layout;
    private List<SectionLayoutView.CellInfo> items = Collections.emptyList();
    private int width;
    private int height;
    /**
     * Column count of the grid: 1, 2 or 3, set by updateModel or by restored state.
     */
    private int columns = 1;
    private boolean buildingPage;

    public SectionLayoutAdapter(RecyclerView recycler, SectionLayoutView.Environment environment) {
        this.recycler = recycler;
        this.environment = environment;
        // Without this, RecyclerView ignores getItemId and cannot keep views tied to cell ids
        // across notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public void updateModel(PageBuilderAPIResponse layout, ScreenSize screenSize, int width, int height,
                            boolean isPhone, SectionLayoutManager.SavedState state) {
        // Raised before the cells change and lowered at the end, so any holder bound in between is
        // put in its initial state.
        buildingPage = true;
        this.layout = layout;
        this.width = width;
        this.height = height;
        // A phone or an unknown size always gets 1 column. Otherwise XLARGE gets 3, MEDIUM gets 2
        // and any other size gets 1; for example, a tablet with MEDIUM gets 2.
        this.columns = isPhone || screenSize == null ? 1 : screenSize == ScreenSize.XLARGE ? 3 : screenSize == ScreenSize.MEDIUM ? 2 : 1;
        List<SectionLayoutView.CellInfo> cells = new ArrayList<>();
        // With no page or no regions container the cell list stays empty, and setItems below still
        // clears what was shown.
        if (layout != null && layout.getRegionsContainer() != null) {
            // The page's own ItemIdGenerator supplies the cell ids, so the same page built twice
            // yields the same ids.
            new CellBuilder(new ItemIdGenerator(layout), cells).add(layout.getRegionsContainer().getRegions());
        }
        setItems(cells);
        // The recycler's layout manager must be a SectionLayoutManager or null, or this cast
        // throws. Its saved scroll state is restored only after setItems, so the new cells are in
        // place first.
        SectionLayoutManager manager = (SectionLayoutManager) recycler.getLayoutManager();
        if (manager != null) {
            manager.restoreSavedState(state);
        }
        buildingPage = false;
    }

    @Override
    public void setItems(List<SectionLayoutView.CellInfo> cells) {
        this.items = cells;
        // Only unseen ids get a number, the next free one. For example, cells "x" and "y" get 0
        // and 1; a later page of "y" and "z" keeps 1 for y and gives 2 to z.
        for (SectionLayoutView.CellInfo cell : cells) {
            if (!stableIds.containsKey(cell.getId())) {
                stableIds.put(cell.getId(), (long) stableIds.size());
            }
        }
        // SectionLayoutManager extends GridLayoutManager, so it takes this branch; other managers
        // keep their own spans.
        if (recycler.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
            grid.setSpanCount(columns);
            // The lookup reads the items field on each call, so it follows later setItems calls
            // without being replaced.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A cell narrower than the adapter width takes one span; anything else takes
                    // all the columns. With width 900 and 3 columns, a cell reporting 300 takes 1
                    // span and one reporting 900 takes 3. A position past the list also gets a
                    // full row.
                    return position < items.size() && items.get(position).getWidth() < width ? 1 : columns;
                }
            });
        }
        // Rebinds everything; because ids are stable, RecyclerView can still pair existing views
        // with cells by id.
        notifyDataSetChanged();
    }

    @Override
    public SectionLayoutView.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both story types share one layout and differ only in the StoryType passed to the holder.
        switch (viewType) {
            case TYPE_STORY:
            case TYPE_STORY_LIST_STORY:
                return new StoryViewHolder(viewType == TYPE_STORY ? StoryViewHolder.StoryType.HOMEPAGE : StoryViewHolder.StoryType.STORY_LIST,
                        inflater.inflate(R.layout.section_story_cell, parent, false), environment.getHeadlinesIconProvider());
            case TYPE_AD_BIG_BOX:
            case TYPE_AD_STORY_LIST:
                AdViewFactory factory = environment.getAdViewFactory();
                AdViewHolder adHolder = new AdViewHolder(viewType == TYPE_AD_BIG_BOX
                        ? factory.getAdBigBoxVew(parent) : factory.getAdStoryListView(parent));
                // Recorded so releaseViewCacheExtensions can unbind every ad view later.
                adHolders.add(adHolder);
                return adHolder;
            case TYPE_LIVE_IMAGE:
                return new LiveImageViewHolder(inflater.inflate(R.layout.section_live_image_cell, parent, false));
            case TYPE_LIVE_VIDEO:
                return new BarViewHolder(inflater.inflate(R.layout.section_bar_cell, parent, false));
            default:
                // A type missing from the cases above is an error here, so new types must be added
                // to this switch.
                throw new IllegalArgumentException("Unknown cell type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(SectionLayoutView.VH holder, int position) {
        SectionLayoutView.CellInfo cell = items.get(position);
        // The environment and the init flag are set before bind because bind may use them;
        // BarViewHolder reads the environment in bind.
        holder.setEnvironment(environment);
        holder.setInInitState(buildingPage);
        holder.setAvailableWidth(cell.getWidth());
        holder.bind(cell, cell.getWidth());
    }

    @Override
    public void onViewRecycled(SectionLayoutView.VH holder) {
        // Undoes what bind set up; for ad cells this unbinds the ad view.
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // Every cell in items went through setItems, so its id is in the map.
        return stableIds.get(items.get(position).getId());
    }

    /**
     * Linear scan from a stable id back to its current position; returns -1 when no cell has that
     * id.
     */
    public int getAdapterPositionByItemId(long itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (getItemId(i) == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The view of a popup feature (e.g. the breaking-news bar): a tap opens its link, the close
     * button dismisses it.
     */
    public View makePopupView(final Feature item) {
        // The recycler is passed only so layout params are made; with false the view is not
        // attached to it.
        View view = LayoutInflater.from(recycler.getContext()).inflate(R.layout.section_bar_cell, recycler, false);
        // The link is read once, when the view is made; it is null when the feature has no linked
        // first story, and it is passed on as is.
        final String url = bindBar(view, item, environment.isNightModeEnabled());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                environment.onBreakingNewsClicked(item, url);
            }
        });
        // The close button is made visible only here; BarViewHolder leaves it as the layout
        // defines it.
        View close = view.findViewById(R.id.bar_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the close to the environment; this method does not remove the view.
                environment.onPopupClicked(item);
            }
        });
        return view;
    }

    /**
     * Gives the ad views back (each is unbound) before the list is dropped.
     */
    public void releaseViewCacheExtensions() {
        // Each holder is unbound, then the list is cleared so a second call does nothing.
        for (AdViewHolder holder : adHolders) {
            holder.unbind();
        }
        adHolders.clear();
    }

    /**
     * Limits how many cells of each type a shared pool keeps.
     */
    public void updateViewPoolLimits(RecyclerView.RecycledViewPool pool) {
        // A null pool is ignored.
        if (pool == null) {
            return;
        }
        // Up to 20 spare views for each story type and 2 for each of the other four types.
        pool.setMaxRecycledViews(TYPE_STORY, 20);
        pool.setMaxRecycledViews(TYPE_STORY_LIST_STORY, 20);
        pool.setMaxRecycledViews(TYPE_AD_BIG_BOX, 2);
        pool.setMaxRecycledViews(TYPE_AD_STORY_LIST, 2);
        pool.setMaxRecycledViews(TYPE_LIVE_IMAGE, 2);
        pool.setMaxRecycledViews(TYPE_LIVE_VIDEO, 2);
    }

    @Override
    public List<SectionLayoutView.CellInfo> getAllItems() {
        return items;
    }

    @Override
    public Bundle getState() {
        Bundle state = new Bundle();
        // The page, the built cells and the sizes are all saved, so restoring reuses these cells
        // instead of running CellBuilder again.
        state.putSerializable(STATE_LAYOUT, layout);
        // Copied into an ArrayList because items is typed only as List, and putSerializable needs
        // a Serializable value.
        state.putSerializable(STATE_ITEMS, new ArrayList<>(items));
        state.putInt(STATE_WIDTH, width);
        state.putInt(STATE_HEIGHT, height);
        state.putInt(STATE_COLUMNS, columns);
        return state;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restoreState(Bundle state) {
        // A null bundle leaves the adapter as it is.
        if (state == null) {
            return;
        }
        layout = (PageBuilderAPIResponse) state.getSerializable(STATE_LAYOUT);
        width = state.getInt(STATE_WIDTH);
        height = state.getInt(STATE_HEIGHT);
        // Columns default to 1 when absent; width and height default to 0.
        columns = state.getInt(STATE_COLUMNS, 1);
        Serializable cells = state.getSerializable(STATE_ITEMS);
        // Anything that is not a List gives an empty page. setItems re-registers ids and the span
        // lookup with the restored column count, and buildingPage stays false here.
        setItems(cells instanceof List ? (List<SectionLayoutView.CellInfo>) cells : new ArrayList<SectionLayoutView.CellInfo>());
    }

    @Override
    protected PageBuilderAPIResponse getLayout() {
        return layout;
    }

    @Override
    protected void setLayout(PageBuilderAPIResponse layout) {
        this.layout = layout;
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void setWidth(int width) {
        this.width = width;
    }

    @Override
    void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean isBuildingPage() {
        return buildingPage;
    }

    /**
     * Whether the cells are as high as the list's viewport allows, i.e. a height is known.
     */
    @Override
    public boolean getMaxHeight() {
        // Reports true once a positive height has been set.
        return height > 0;
    }

    private boolean adsSuppressed() {
        // Ads are suppressed only when the application object is a SectionApplication that asks
        // for it.
        Context app = recycler.getContext().getApplicationContext();
        return app instanceof SectionApplication && ((SectionApplication) app).shouldSuppressAds();
    }

    /**
     * Shows the label and headline of a bar feature's first story; returns the story's link.
     */
    private static String bindBar(View view, Feature feature, boolean nightMode) {
        // The first item counts only if it is a FeatureItem; otherwise the label still shows, but
        // the headline is empty and the link is null.
        FeatureItem first = feature.getItems().isEmpty() || !(feature.getItems().get(0) instanceof FeatureItem)
                ? null : (FeatureItem) feature.getItems().get(0);
        TextView label = view.findViewById(R.id.bar_label);
        TextView headline = view.findViewById(R.id.bar_headline);
        String labelText = feature.getLabel() != null ? feature.getLabel().getText() : null;
        label.setText(labelText);
        // An empty or null label hides the label view.
        label.setVisibility(TextUtils.isEmpty(labelText) ? View.GONE : View.VISIBLE);
        headline.setText(first == null || first.getHeadline() == null ? null : first.getHeadline().getText());
        headline.setTextColor(ContextCompat.getColor(view.getContext(),
                nightMode ? R.color.articles_text_color_night_mode : R.color.articles_text_color));
        return first == null || first.getLink() == null ? null : first.getLink().getUrl();
    }

    /**
     * Walks the page in order and lays its cells out in rows.
     */
    private class CellBuilder {
        private final ItemIdGenerator ids;
        private final List<SectionLayoutView.CellInfo> cells;
        /**
         * Read once when the builder is made, so the check runs once per updateModel.
         */
        private final boolean withAds = !adsSuppressed();
        /**
         * Next free slot in the grid: row index and column index, with column kept in 0 to columns
         * minus 1.
         */
        private int row;
        private int column;

        CellBuilder(ItemIdGenerator ids, List<SectionLayoutView.CellInfo> cells) {
            this.ids = ids;
            this.cells = cells;
        }

        void add(List<? extends Item> items) {
            if (items == null) {
                return;
            }
            for (Item item : items) {
                // Containers are flattened recursively, so their children take their places in the
                // page's order.
                if (item instanceof Container) {
                    add(((Container) item).getItems());
                } else if (item instanceof PopupItem) {
                    // shown above the list by the view
                } else if (item instanceof StoryList) {
                    addStoryList((StoryList) item);
                } else if (item instanceof HomepageStory) {
                    HomepageStory story = (HomepageStory) item;
                    // A story whose item has the LIST layout takes a whole row; any other story
                    // fills the next column.
                    boolean list = story.getItem() != null && story.getItem().getLayoutType() == FeedModifier.LayoutType.LIST;
                    if (list) {
                        addRow(ids.getItemId(item), TYPE_STORY, item);
                    } else {
                        addColumn(ids.getItemId(item), item);
                    }
                } else if (item instanceof BigBoxAdItem) {
                    // The ad must have at least one item because AdViewHolder binds the first one.
                    if (withAds && !((Feature) item).getItems().isEmpty()) {
                        addRow(ids.getItemId(item), TYPE_AD_BIG_BOX, item);
                    }
                } else if (item instanceof LiveImagePageBuilder) {
                    addRow(ids.getItemId(item), TYPE_LIVE_IMAGE, item);
                } else if (item instanceof LiveVideoItemPageBuilder) {
                    addRow(ids.getItemId(item), TYPE_LIVE_VIDEO, item);
                }
            }
        }

        /**
         * Each entry's id is the list's id plus "/" and its index, for example "L/0" and "L/1".
         * The index counts every entry, including ads that are dropped, so story ids do not shift
         * when ads are suppressed.
         */
        private void addStoryList(StoryList list) {
            String listId = ids.getItemId(list);
            int index = 0;
            for (BaseFeatureItem entry : list.getItems()) {
                String id = listId + "/" + index++;
                if (entry instanceof AdItem) {
                    if (withAds) {
                        // Each ad entry is wrapped in its own one-item Feature so AdViewHolder can
                        // bind its first item.
                        Feature ad = new Feature(list.getTextAlignment(), "ad/story-list");
                        ad.setItems(Collections.singletonList(entry));
                        addRow(id, TYPE_AD_STORY_LIST, ad);
                    }
                } else if (entry instanceof FeatureItem) {
                    StoryListStory story = new StoryListStory();
                    story.setItem((FeatureItem) entry);
                    addRow(id, TYPE_STORY_LIST_STORY, story);
                }
            }
        }

        private void addColumn(String id, Item item) {
            // Integer division: width 1000 with 3 columns gives 333, so the columns start at 0,
            // 333 and 666.
            int columnWidth = width / columns;
            cells.add(new SectionLayoutView.CellInfo(id, TYPE_STORY, item,
                    column * columnWidth, row, (column + 1) * columnWidth, row + 1));
            // After the last column the next story starts at column 0 of a new row.
            if (++column == columns) {
                column = 0;
                row++;
            }
        }

        private void addRow(String id, int type, Item item) {
            // A partly filled story row is closed first so the full-width cell starts its own row.
            // For example, with 2 columns, one story at row 0 followed by an ad puts the ad on row
            // 1 and the next story on row 2.
            if (column > 0) {
                column = 0;
                row++;
            }
            cells.add(new SectionLayoutView.CellInfo(id, type, item, 0, row, width, row + 1));
            row++;
        }
    }

    private static class AdViewHolder extends SectionLayoutView.VH {
        private final AdView adView;

        AdViewHolder(AdView adView) {
            super(adView.getView());
            this.adView = adView;
            // Layout params are set only when the ad view has none, so it spans the row and wraps
            // its height.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        protected void bind(Item item, int availableWidth) {
            // CellBuilder gives every ad cell at least one item, so get(0) has something to bind.
            adView.bind(((Feature) item).getItems().get(0), false, false, false);
        }

        @Override
        protected void unbind() {
            adView.unbind();
        }
    }

    /**
     * A live video bar: a tap opens the live video.
     */
    private static class BarViewHolder extends SectionLayoutView.VH {

        BarViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(final Item item, int availableWidth) {
            // The link and the night mode are read on each bind, and the click listener is
            // replaced each time, so it always refers to the current item.
            final String url = bindBar(itemView, (Feature) item, getEnvironment().isNightModeEnabled());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEnvironment().onLiveVideoClicked(item, url);
                }
            });
        }
    }
}
