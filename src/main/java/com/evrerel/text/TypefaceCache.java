package com.evrerel.text;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces made from the app's font assets, each made once. A font the assets lack gives the
 * default typeface.
 */
public final class TypefaceCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceCache() {
    }

    public static synchronized Typeface getTypeface(Context context, String assetName) {
        Typeface typeface = CACHE.get(assetName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(assetName, typeface);
        }
        return typeface;
    }
}
