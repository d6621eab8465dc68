package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The icon shown before a headline, chosen by a text such as the story's access level.
 */
public interface HeadlinesIcon {

    /**
     * The icon, its size multiplied by sizeMultiplier, or null for none.
     */
    Drawable getIcon(Context ctx, String text, float sizeMultiplier);
}
