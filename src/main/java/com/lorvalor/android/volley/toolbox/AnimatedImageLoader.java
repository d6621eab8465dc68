package com.lorvalor.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.RequestQueue;
import com.lorvalor.android.volley.Response;

/**
 * Loads images through the fork's ImageRequest, from any thread; answers are delivered on the
 * main thread. Stills and animated GIFs are kept in separate memory caches; a null cache keeps
 * none.
 */
public class AnimatedImageLoader extends ImageLoader {

    private final RequestQueue queue;
    private final ImageCache imageCache;
    private final ImageCache animationCache;

    public AnimatedImageLoader(RequestQueue queue, ImageCache imageCache, ImageCache animationCache) {
        super(queue, imageCache);
        this.queue = queue;
        this.imageCache = imageCache;
        this.animationCache = animationCache;
    }

    /**
     * Answers at once with the image if a memory cache holds it (otherwise with no data), then, if
     * it had to be loaded, with the loaded image or the error.
     */
    public AnimatedImageContainer get(final String url, final AnimatedImageListener listener, int maxWidth,
                                      int maxHeight, Request.Priority priority) {
        final ImageCache cache = url.toLowerCase().endsWith(".gif") ? animationCache : imageCache;
        final String cacheKey = maxWidth + "x" + maxHeight + ":" + url;
        final AnimatedImageContainer container = new AnimatedImageContainer(url);
        container.data = cache == null ? null : cache.getBitmap(cacheKey);
        listener.onResponse(container, true);
        if (container.data != null) {
            return container;
        }
        container.request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (cache != null) {
                    cache.putBitmap(cacheKey, response);
                }
                container.data = response;
                listener.onResponse(container, false);
            }
        }, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, priority, listener);
        queue.add(container.request);
        return container;
    }

    public interface AnimatedImageListener extends Response.ErrorListener {
        void onResponse(AnimatedImageContainer container, boolean isImmediate);
    }

    public static class AnimatedImageContainer {

        private final String requestUrl;
        private volatile Bitmap data;
        private ImageRequest request;

        AnimatedImageContainer(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public Bitmap getData() {
            return data;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void cancelRequest() {
            if (request != null) {
                request.cancel();
            }
        }
    }
}
