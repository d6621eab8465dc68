/*
 * Lays out one side view beside a column of text children. onMeasure gives the side view half the
 * inner width (zero when there is none) and measures every other child at the rest of the width
 * with unbounded height. The view's height is the larger of the side view's height and the stacked
 * text height. onLayout places the side view at the top left and stacks the visible text children
 * on the right. needMoreText reads the heights from the last measure pass, so it is only
 * meaningful after a layout.
 */
package com.evrerel.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Media at the side with text flowing beside it: the side view takes the left half, the other
 * children are stacked in the right half. The side view counts towards the height only while
 * it is measured (setMeasureSideView).
 */
public class ArticleFlowableView extends ViewGroup {

    private View sideView;
    private boolean measureSideView = true;

    public ArticleFlowableView(Context context) {
        super(context);
    }

    /**
     * Inserting at index 0 puts the side view before the text children. A second call leaves the
     * earlier side view as an ordinary child, which is then stacked in the text column.
     */
    public void addSideView(View view) {
        sideView = view;
        addView(view, 0);
    }

    /**
     * Requests no new layout, so the change takes effect at the next measure pass.
     */
    public void setMeasureSideView(boolean measureSideView) {
        this.measureSideView = measureSideView;
    }

    /**
     * Whether the text beside the side view is still shorter than the given height.
     */
    public boolean needMoreText(int height) {
        return textHeight() < height;
    }

    /**
     * Uses integer division: an inner width of 961 gives the side view 480 and the text 481.
     */
    private int sideWidth(int width) {
        return sideView == null ? 0 : width / 2;
    }

    private int textHeight() {
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are left out, matching onLayout, which gives them no space.
            if (child != sideView && child.getVisibility() != GONE) {
                height += child.getMeasuredHeight();
            }
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int side = sideWidth(inner);
        int textWidth = MeasureSpec.makeMeasureSpec(inner - side, MeasureSpec.EXACTLY);
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int sideHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == sideView) {
                child.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY), unbounded);
                // When the side view isn't measured, its height counts as 0, so the view's height
                // comes from the text alone and the side view can extend below the bottom edge.
                sideHeight = measureSideView ? child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() : 0;
            } else {
                child.measure(textWidth, unbounded);
            }
        }
        // Width is taken straight from the spec, whatever its mode. For example, width 1000 with
        // 20 px side padding gives an inner width of 960: 480 for the side view and 480 for the
        // text.
        setMeasuredDimension(width, Math.max(sideHeight, textHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputes the split from the final bounds, matching onMeasure when the laid-out width
        // equals the measured width.
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int side = sideWidth(inner);
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == sideView) {
                // The side view is placed even when GONE, unlike the text children.
                child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + side, getPaddingTop() + child.getMeasuredHeight());
            } else if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft() + side, top, getPaddingLeft() + inner, top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }
}
