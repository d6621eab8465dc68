/*
 * Builds a horizontal row whose weighted text panel holds four TextViews stacked as headline,
 * blurb, time and section. Each setter sets its text and hides that view while the text is null or
 * empty, so empty parts take no space. Subclasses can add views beside the panel, as
 * ImageStreamModule adds its image before it. Colours start in day mode and change through
 * setNightMode.
 */
package com.evrerel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text row of a stream (e.g. a notification): headline, blurb, time and section, each hidden
 * while empty.
 */
public class StreamModuleView extends LinearLayout {

    private final TextView headline;
    private final TextView blurb;
    private final TextView time;
    private final TextView sectionType;
    /**
     * Protected so subclasses can reach the panel and place their own views around it.
     */
    protected final LinearLayout textPanel;

    public StreamModuleView(Context context) {
        this(context, null);
    }

    public StreamModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels, used as the panel's padding on all sides.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        textPanel = new LinearLayout(context);
        textPanel.setOrientation(VERTICAL);
        textPanel.setPadding(padding, padding, padding, padding);
        // The order of these calls fixes the vertical order: headline on top, section type at the
        // bottom.
        headline = addText(16, Typeface.BOLD);
        blurb = addText(14, Typeface.NORMAL);
        time = addText(12, Typeface.NORMAL);
        sectionType = addText(12, Typeface.NORMAL);
        // Width 0 with weight 1 in this horizontal row gives the panel the width left after the
        // other children.
        addView(textPanel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Called here so the texts start with day colours before any caller sets a mode.
        setNightMode(false);
    }

    private TextView addText(float sizeSp, int style) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTypeface(null, style);
        // Starts hidden, so the row shows only the parts that are set.
        text.setVisibility(GONE);
        textPanel.addView(text);
        return text;
    }

    public void setNightMode(boolean nightMode) {
        int main = nightMode ? Color.WHITE : Color.BLACK;
        // Only the headline gets the main colour; the other three share the secondary one.
        int secondary = nightMode ? Color.LTGRAY : Color.DKGRAY;
        headline.setTextColor(main);
        blurb.setTextColor(secondary);
        time.setTextColor(secondary);
        sectionType.setTextColor(secondary);
    }

    public void setHeadline(CharSequence text) {
        show(headline, text);
    }

    public void setBlurb(CharSequence text) {
        show(blurb, text);
    }

    public void setTime(CharSequence text) {
        show(time, text);
    }

    public void setSectionType(CharSequence text) {
        show(sectionType, text);
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        // The text is set even when it is empty, so a later visibility change never shows stale
        // text.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
