package com.evrerel.text;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Grows the text it spans by the reader's font size adjustment, in sp, which is the same for all
 * the text of the articles.
 */
public class GlobalFontAdjustmentSpan extends MetricAffectingSpan {

    public static int fontSizeAdjustment;

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(paint.getTextSize() + fontSizeAdjustment * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
    }

    /**
     * Sets the adjustment and lays out again the spanned text under root.
     */
    public static void onTextSizeChanged(int adjustment, View root) {
        fontSizeAdjustment = adjustment;
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            CharSequence text = textView.getText();
            if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), GlobalFontAdjustmentSpan.class).length > 0) {
                textView.setText(text);
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                onTextSizeChanged(adjustment, group.getChildAt(i));
            }
        }
    }
}
