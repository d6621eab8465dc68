/*
 * Draws a scrollable row of tabs for a ViewPager. setViewPager builds one equally weighted tab per
 * adapter page inside the TabStrip and hooks a PageListener onto the pager. As the pager scrolls,
 * the listener moves the strip's indicator and scrolls the row; when a page is selected, it
 * recolours the tab texts. The custom tab layout must be set before setViewPager, because tabs are
 * built only there. The colorizers are read each time colours are applied.
 */
package com.evrerel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the selected tab that
 * follows the pager as it scrolls. A tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public interface TabTextColorizer {
        int getSelectedTextColor();

        int getUnSelectedTextColor();
    }

    /**
     * The scroll view's single child, which holds every tab.
     */
    private final TabStrip strip;
    /**
     * A single instance, so it can be removed from a previous pager when another one is set.
     */
    private final ViewPager.OnPageChangeListener pageListener = new PageListener();
    private ViewPager viewPager;
    /**
     * 0 means no custom layout, and each tab is then a plain padded TextView.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private TabColorizer tabColorizer;
    private TabTextColorizer tabTextColorizer;
    /**
     * Only affects the selected text colour, and only when no TabTextColorizer is set.
     */
    private boolean nightMode;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to at least the visible width, so weighted tabs share it equally
        // when they fit.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Recolours the existing tabs at once instead of waiting for the next page change.
        updateTextColors();
    }

    /**
     * Tabs are made from the given layout; the page title goes into its text view.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Tabs that already exist are not rebuilt, so it takes effect only at the next
        // setViewPager.
        this.tabViewLayoutId = layoutResId;
        this.tabViewTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // Only the strip is redrawn, because the indicator's colour is read in its onDraw.
        strip.invalidate();
    }

    public void setTabTextColorizer(TabTextColorizer tabTextColorizer) {
        this.tabTextColorizer = tabTextColorizer;
        updateTextColors();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the old pager so that its scrolling no longer moves this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        // The old tabs are cleared even when the new pager is null or has no adapter, which leaves
        // an empty row.
        strip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (tabViewLayoutId != 0) {
                // The layout must contain a TextView with the given id; otherwise title is null
                // and setText below fails.
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, strip, false);
                title = tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                // Default tabs get 12 dp of padding on every side.
                int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
                title.setPadding(padding, padding, padding, padding);
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            // A final copy per iteration, so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the strip's width.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Places the indicator at the pager's current page right away, without waiting for a
        // scroll event.
        strip.select(viewPager.getCurrentItem(), 0f);
        updateTextColors();
    }

    private void updateTextColors() {
        // A colorizer wins. Otherwise the selected text is white at night and black by day, and
        // unselected text is gray in both modes.
        int selected = tabTextColorizer != null ? tabTextColorizer.getSelectedTextColor() : nightMode ? Color.WHITE : Color.BLACK;
        int unselected = tabTextColorizer != null ? tabTextColorizer.getUnSelectedTextColor() : Color.GRAY;
        // Without a pager, tab 0 counts as selected.
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // A default tab is itself the TextView; a custom tab is searched by id, and one that
            // lacks it gets no text colour but still gets its selected state.
            TextView title = tab instanceof TextView ? (TextView) tab
                    : tabViewTextViewId != 0 ? (TextView) tab.findViewById(tabViewTextViewId) : null;
            if (title != null) {
                title.setTextColor(i == current ? selected : unselected);
            }
            // The selected state lets state-list drawables in custom tab layouts show which tab is
            // current.
            tab.setSelected(i == current);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The position is the left page of the two and the offset runs from 0 to 1. E.g. a tab
            // at left 400 and 200 wide with offset 0.5 scrolls the row to 500.
            strip.select(position, positionOffset);
            View tab = strip.getChildAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours change only here, when a page settles, not while dragging; the
            // indicator snaps back to offset 0.
            strip.select(position, 0f);
            updateTextColors();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tabs, with the indicator drawn under the selected one (between two while scrolling).
     */
    private class TabStrip extends LinearLayout {
        /**
         * Reused across draws; only its colour is set on each one.
         */
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // Needed because a LinearLayout with no background otherwise skips onDraw, and no
            // indicator would be drawn.
            setWillNotDraw(false);
            // The indicator is 3 dp tall, drawn along the strip's bottom edge.
            indicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        }

        void select(int position, float offset) {
            this.position = position;
            this.offset = offset;
            // invalidate schedules onDraw, which reads the new position and offset.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            // A position with no tab, e.g. before tabs are built, draws no indicator.
            if (tab == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0f && next != null) {
                // Blends the two tabs' edges: with tabs at 0–200 and 200–400 and an offset of
                // 0.25, left = 50 and right = 250.
                left = Math.round(offset * next.getLeft() + (1f - offset) * left);
                right = Math.round(offset * next.getRight() + (1f - offset) * right);
            }
            // The colour follows the left-hand position, so it switches only when that position
            // changes, not gradually during a scroll.
            paint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(position) : Color.DKGRAY);
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
