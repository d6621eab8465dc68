/*
 * Holds static helpers for quiet closing, charset lookup in a Content-Type value, and an
 * Observable that prefetches an image through the image loader.
 */
package com.selrator.content;

import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.io.Closeable;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public final class Utils {

    /**
     * Do not instantiate Utils class, just use static methods instead.
     */
    private Utils() {
    }

    static void closeQuietly(final Closeable closeable) {
        // A null argument is a no-op, and an IOException from close is swallowed.
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    static String getCharSetOrDefault(String contentType, String defaultCharSet) {
        if (contentType == null) {
            return defaultCharSet;
        }
        String charSet = null;
        // Parameters are split only on a semicolon followed by one space. "application/json;
        // charset=ISO-8859-1" yields "ISO-8859-1", but "application/json;charset=ISO-8859-1" has
        // no match and falls back to the default.
        for (String param : contentType.split("; ")) {
            if (param.startsWith("charset=")) {
                charSet = param.substring("charset=".length());
                break;
            }
        }
        if (charSet == null) {
            return defaultCharSet;
        } else {
            return charSet;
        }
    }


    public static Observable<Void> prefetchVolleyImage(final String imageUrl, final AnimatedImageLoader imageLoader, final int maxImageSize) {

        // Each subscription starts its own load at LOW priority, with the same width and height
        // limit.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {

                imageLoader.get(imageUrl, new AnimatedImageLoader.AnimatedImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(error);
                        }
                    }

                    @Override
                    public void onResponse(AnimatedImageLoader.AnimatedImageContainer container, boolean isImmediate) {
                        // An immediate callback without data is skipped while a later callback is
                        // awaited. Any later callback, or an immediate one that has data, emits
                        // one null item and completes.
                        if (container.getData() != null || !isImmediate) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        }
                    }
                }, maxImageSize, maxImageSize, Request.Priority.LOW);
            }
        });
    }


}
