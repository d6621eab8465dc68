/*
 * Builds one styled CharSequence. parts sets the strings, then format appends each one and spans
 * exactly its range with the TextStyle at the same index. format therefore needs at least as many
 * styles as parts, and extra styles are ignored.
 */
package com.main.paywall;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

/**
 * Joins text parts, each in its own style: the i-th style applies to the i-th part.
 */
public class TextFormatter {

    /**
     * Empty until parts is called, so format on a new formatter returns empty text.
     */
    private String[] parts = new String[0];

    public TextFormatter parts(String... parts) {
        this.parts = parts;
        return this;
    }

    public CharSequence format(TextStyle... styles) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // Example: parts "Sign " and "in" get ranges 0–5 and 5–7, so each style covers only
            // its own text.
            int start = text.length();
            text.append(parts[i]);
            styles[i].apply(text, start, text.length());
        }
        return text;
    }

    public interface ClickableSpanCallback {
        void onClick(View widget);
    }

    /**
     * A colour or relative size of 0 leaves the text's own.
     */
    public static class TextStyle {

        private final int color;
        private final boolean bold;
        private final float relativeSize;
        private final boolean underline;
        private final ClickableSpanCallback callback;

        /**
         * Shorthand for a style that is neither underlined nor clickable.
         */
        public TextStyle(int color, boolean bold, float relativeSize) {
            this(color, bold, relativeSize, false);
        }

        public TextStyle(int color, boolean bold, float relativeSize, boolean underline) {
            this(color, bold, relativeSize, underline, null);
        }

        public TextStyle(int color, boolean bold, float relativeSize, boolean underline, ClickableSpanCallback callback) {
            this.color = color;
            this.bold = bold;
            this.relativeSize = relativeSize;
            this.underline = underline;
            this.callback = callback;
        }

        /**
         * Every span is EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge of a part does
         * not take its style.
         */
        private void apply(SpannableStringBuilder text, int start, int end) {
            // The click fires only when the TextView showing this text has a movement method such
            // as LinkMovementMethod.
            if (callback != null) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        callback.onClick(widget);
                    }

                    // Overriding without calling super keeps ClickableSpan's default link colour
                    // and underline off.
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        // the colour and underline below are the link's look
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (color != 0) {
                text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Bold is applied through a StyleSpan, so it works on any font.
            if (bold) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (relativeSize != 0) {
                text.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (underline) {
                text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
