/*
 * Keeps one shared instance that owns a Volley request queue with a disk cache, plus an image
 * loader backed by a small in-memory bitmap cache. loadSpecialSectionItems sends a string request
 * to the configured URL and parses the body with Gson into places. Parse failures go to the same
 * error listener as network failures. The fragments use getInstance both for the place list and
 * for images, so they share one queue and one cache.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.dorbeza.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches the special section's content, the places and their images, from its own server
 * (R.string.special_section_url), and reads JSON files the app keeps.
 */
public class ThirdPartyContentManager {

    private static ThirdPartyContentManager instance;

    private final Context context;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    /**
     * Synchronized so two threads cannot create two queues; only the application context is kept,
     * so the singleton holds on to no activity.
     */
    public static synchronized ThirdPartyContentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPartyContentManager(context.getApplicationContext());
        }
        return instance;
    }

    private ThirdPartyContentManager(Context context) {
        this.context = context;
        // Responses are cached on disk in a thirdparty folder under the cache directory, and the
        // queue is started here so that requests run.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "thirdparty")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With LruCache's default sizing each entry counts as one, so at most 20 bitmaps are
            // kept whatever their size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Hands the places of the special section to the listener, on the main thread.
     */
    public void loadSpecialSectionItems(final Response.Listener<ArrayList<SpecialSectionItem>> listener,
                                        final Response.ErrorListener errorListener) {
        requestQueue.add(new StringRequest(context.getString(R.string.special_section_url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<SpecialSectionItem> items;
                try {
                    items = new Gson().fromJson(response, new TypeToken<ArrayList<SpecialSectionItem>>() { }.getType());
                } catch (JsonParseException e) {
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                // Gson yields null for an empty body, so that case becomes an empty list rather
                // than null.
                listener.onResponse(items == null ? new ArrayList<SpecialSectionItem>() : items);
            }
        }, errorListener));
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * @return the text of the file, or "" when it is empty or can't be read
     */
    public static String loadJSONFromFiles(Context context, File file) {
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
