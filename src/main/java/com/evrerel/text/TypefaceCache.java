/*
 * Loads each font asset path only once and afterwards hands back the same Typeface instance, kept
 * in a static map that the whole process shares.
 */
package com.evrerel.text;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's font assets, each loaded once.
 */
public final class TypefaceCache {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private TypefaceCache() {
    }

    /**
     * It is synchronized on the class, so two threads asking for the same path can't both load it.
     * The map is never cleared.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = TYPEFACES.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            TYPEFACES.put(assetPath, typeface);
        }
        return typeface;
    }
}
