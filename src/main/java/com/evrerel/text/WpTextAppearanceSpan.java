package com.evrerel.text;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

/**
 * Styles the text it spans as the given text appearance style.
 */
public class WpTextAppearanceSpan extends TextAppearanceSpan {

    public WpTextAppearanceSpan(Context context, int appearance) {
        super(context, appearance);
    }
}
