/*
 * Wraps the given cache in an adapter for Volley's queue, so that a request marked to bypass the
 * cache gets exactly one forced miss. add records the cache key of such a request in a shared set,
 * and the adapter's get consumes that key and returns null. Every other cache call passes straight
 * through. A request-finished listener calls onComplete on each RxHelperRequest.
 */
package com.lorvalor.android.volley;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Volley's queue over the fork's cache: a request that bypasses the cache misses it once, and an
 * RxHelperRequest is told when it has finished.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    private final Set<String> bypassedKeys;

    public RequestQueue(Cache cache, com.android.volley.Network network, int threadPoolSize) {
        // The set is synchronized because add runs on the caller's thread, while get runs on
        // Volley's cache thread.
        this(cache, network, threadPoolSize, Collections.synchronizedSet(new HashSet<>()));
    }

    private RequestQueue(final Cache cache, com.android.volley.Network network, int threadPoolSize,
                         final Set<String> bypassedKeys) {
        super(new com.android.volley.Cache() {
            @Override
            public Entry get(String key) {
                // remove returns true only while the key is recorded, and deletes it. So one
                // lookup per recorded key misses, and later lookups read the cache again.
                return bypassedKeys.remove(key) ? null : cache.get(key);
            }

            @Override
            public void put(String key, Entry entry) {
                cache.put(key, entry);
            }

            @Override
            public void initialize() {
                cache.initialize();
            }

            @Override
            public void invalidate(String key, boolean fullExpire) {
                cache.invalidate(key, fullExpire);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }

            @Override
            public void clear() {
                cache.clear();
            }
        }, network, threadPoolSize);
        this.bypassedKeys = bypassedKeys;
        addRequestFinishedListener(request -> {
            if (request instanceof RxHelperRequest) {
                ((RxHelperRequest<?>) request).onComplete();
            }
        });
    }

    @Override
    public <T> com.android.volley.Request<T> add(com.android.volley.Request<T> request) {
        if (request instanceof Request && ((Request<T>) request).shouldBypassCache()) {
            bypassedKeys.add(request.getCacheKey());
        }
        return super.add(request);
    }
}
