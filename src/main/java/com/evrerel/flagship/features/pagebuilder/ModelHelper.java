package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.content.res.TypedArray;

import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Size;

/**
 * Reads layout values from page items.
 */
public final class ModelHelper {

    private ModelHelper() {
    }

    /**
     * The text size factor of a headline size: the entry of arrayRes at the size's place in
     * {@link Size}; 1 for no size.
     */
    public static float getFontSizeMultiplier(Context context, Size size, int arrayRes) {
        if (size == null) {
            return 1f;
        }
        TypedArray multipliers = context.getResources().obtainTypedArray(arrayRes);
        try {
            return multipliers.getFloat(size.ordinal(), 1f);
        } finally {
            multipliers.recycle();
        }
    }

    /**
     * The text alignment of a feature; left for anything else.
     */
    public static Alignment getItemAlignment(Item item) {
        if (item instanceof Feature && ((Feature) item).getTextAlignment() != null) {
            return ((Feature) item).getTextAlignment();
        }
        return Alignment.LEFT;
    }
}
