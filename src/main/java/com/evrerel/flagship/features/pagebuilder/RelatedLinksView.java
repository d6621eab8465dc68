/*
 * Builds a vertical stack of text rows from a RelatedLinks model, one TextView per item, and
 * passes a tap on a row to whatever callback is set when the tap happens. Each call to
 * setRelatedLinks rebuilds the rows from scratch, and the whole view hides itself when there is
 * nothing to show.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.sections.model.RelatedLinkItem;
import com.evrerel.flagship.features.sections.model.RelatedLinks;
import com.lorvalor.android.sections.R;

/**
 * The related links under a story; a tap on one goes to the callback.
 */
public class RelatedLinksView extends LinearLayout {

    /**
     * Read when a row is tapped, not when rows are built, so a callback set or replaced after
     * setRelatedLinks still gets the taps; while it is null, taps are dropped.
     */
    private RelatedLinksCallback callBack;

    public RelatedLinksView(Context context) {
        this(context, null);
    }

    public RelatedLinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCallBack(RelatedLinksCallback callBack) {
        this.callBack = callBack;
    }

    void setRelatedLinks(RelatedLinks links, boolean nightMode) {
        // Clears the old rows first so repeated calls do not stack links.
        removeAllViews();
        // GONE for a null model, a null item list or an empty list; the return below then keeps
        // the loop from reading links.getItems() in those cases.
        setVisibility(links == null || links.getItems() == null || links.getItems().isEmpty() ? GONE : VISIBLE);
        if (getVisibility() == GONE) {
            return;
        }
        // One color for every row, chosen by the night mode flag.
        int color = ContextCompat.getColor(getContext(), nightMode ? R.color.articles_text_color_night_mode : R.color.articles_text_color);
        // The loop variable is final so each listener captures its own row's item.
        for (final RelatedLinkItem item : links.getItems()) {
            TextView link = new TextView(getContext());
            link.setText(item.getText());
            link.setTextColor(color);
            link.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onRelatedLinkClicked(item);
                    }
                }
            });
            addView(link);
        }
    }

    public interface RelatedLinksCallback {
        void onRelatedLinkClicked(RelatedLinkItem relatedLinkItem);
    }
}
