/*
 * Builds a non-focusable popup from an inflated layout, putting the text into one TextView inside
 * it, and shows it anchored to a view. The Builder collects the context, anchor, text, gravity,
 * layout and text view id. build() inflates and wires the popup at once, while show() defers
 * placement onto the anchor's message queue. A tap on the content dismisses the popup, and touches
 * outside it are let through to the popup as well.
 */
package com.selrator.yournews;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-line tip shown next to a view, above it for Gravity.TOP and below it otherwise, in the
 * layout given; a touch dismisses it.
 */
public class SimpleTooltip {

    private final PopupWindow popup;
    private final View anchorView;
    private final int gravity;

    private SimpleTooltip(Builder builder) {
        // The layout is inflated with no parent, so the popup's WRAP_CONTENT size, not a
        // container, decides its bounds.
        View content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        ((TextView) content.findViewById(builder.textViewId)).setText(builder.text);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        content.setOnClickListener(v -> popup.dismiss());
        anchorView = builder.anchorView;
        gravity = builder.gravity;
    }

    public void show() {
        // Posting runs the placement after the anchor's pending work on the UI thread, so
        // anchorView.getHeight() reflects its laid-out size rather than zero.
        anchorView.post(() -> {
            if (gravity == Gravity.TOP) {
                View content = popup.getContentView();
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // showAsDropDown puts the popup's top at the anchor's bottom, so this offset lifts
                // it by both heights until its bottom meets the anchor's top; for example, a 48 px
                // anchor and a 30 px popup give a y offset of -78.
                popup.showAsDropDown(anchorView, 0, -anchorView.getHeight() - content.getMeasuredHeight());
            } else {
                popup.showAsDropDown(anchorView);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private String text;
        /**
         * Any value other than Gravity.TOP, including this default, shows the tip below the
         * anchor.
         */
        private int gravity = Gravity.BOTTOM;
        private int layoutRes;
        private int textViewId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * contentView must be called before build(), because the constructor inflates layoutRes
         * and looks up textViewId inside it.
         */
        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
