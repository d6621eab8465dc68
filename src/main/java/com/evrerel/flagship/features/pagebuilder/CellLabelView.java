/*
 * Builds its views in code: a horizontal container holding the all-caps label text and a padded
 * secondary text, added at full width. setLabel fills both texts, gives them one color picked by
 * night mode, hides the secondary text when empty, sets the container's gravity from the alignment
 * and sets the tag.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.Label;
import com.lorvalor.android.sections.R;

/**
 * A cell's label (kicker): its text and secondary text. A label with a URL carries the URL as its
 * tag, so a click opens it.
 */
public class CellLabelView extends LinearLayout {

    private final LinearLayout textContainer;
    private final TextView text;
    private final TextView secondaryText;

    public CellLabelView(Context context) {
        this(context, null);
    }

    public CellLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textContainer = new LinearLayout(context);
        textContainer.setId(R.id.label_text_container);
        textContainer.setOrientation(HORIZONTAL);
        text = new TextView(context);
        text.setAllCaps(true);
        secondaryText = new TextView(context);
        // Left padding only, to space the secondary text from the main text.
        secondaryText.setPadding(getResources().getDimensionPixelSize(R.dimen.cell_padding), 0, 0, 0);
        textContainer.addView(text);
        textContainer.addView(secondaryText);
        addView(textContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabel(Label label, Alignment alignment, boolean nightMode) {
        text.setText(label.getText());
        secondaryText.setText(label.getSecondaryText());
        // Hidden when null or empty, so its padding leaves no gap.
        secondaryText.setVisibility(TextUtils.isEmpty(label.getSecondaryText()) ? View.GONE : View.VISIBLE);
        int color = ContextCompat.getColor(getContext(), nightMode ? R.color.cell_label_night_mode : R.color.cell_label);
        text.setTextColor(color);
        secondaryText.setTextColor(color);
        // CENTER maps to centre, RIGHT to END, and LEFT or null to START.
        textContainer.setGravity(alignment == Alignment.CENTER ? Gravity.CENTER_HORIZONTAL
                : alignment == Alignment.RIGHT ? Gravity.END : Gravity.START);
        // An empty URL leaves a null tag, so the tag is set only for a non-empty URL.
        setTag(TextUtils.isEmpty(label.getUrl()) ? null : label.getUrl());
    }
}
