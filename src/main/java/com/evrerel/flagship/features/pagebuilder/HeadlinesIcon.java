package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The icon shown before a headline, chosen by a text such as the story's access level.
 */
public interface HeadlinesIcon {

    /**
     * The icon, its size scaled by res, or null for none.
     */
    Drawable getIcon(Context ctx, String text, float res);
}
