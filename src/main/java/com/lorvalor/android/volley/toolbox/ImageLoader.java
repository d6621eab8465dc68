package com.lorvalor.android.volley.toolbox;

import com.lorvalor.android.volley.RequestQueue;

/**
 * Volley's image loader on the fork's queue.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
