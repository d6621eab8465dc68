/*
 * Builds the app's content manager by passing every collaborator to the shared ContentManager
 * unchanged and adding no behavior of its own: the context, cache, page, article and menu
 * factories, environment, image loader and sync settings.
 */
package com.dorbeza.content;

import android.content.Context;

import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.selrator.cache.CacheManager;
import com.selrator.content.ArticleFactory;
import com.selrator.content.ContentManager;
import com.selrator.content.ContentManagerEnvironment;
import com.selrator.content.MenuFactory;
import com.selrator.content.VolleyPageFactory;
import com.selrator.sync.SyncSettings;

/**
 * The app's content manager.
 */
public class LatContentManager extends ContentManager {

    public LatContentManager(Context context, CacheManager cacheManager, VolleyPageFactory pageFactory,
                             ArticleFactory articleFactory, MenuFactory menuFactory,
                             ContentManagerEnvironment environment, AnimatedImageLoader imageLoader,
                             SyncSettings syncSettings) {
        // The arguments go to the superclass in the order they were received, and this class keeps
        // no state of its own.
        super(context, cacheManager, pageFactory, articleFactory, menuFactory, environment, imageLoader, syncSettings);
    }
}
