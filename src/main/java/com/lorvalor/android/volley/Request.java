package com.lorvalor.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * The fork's request: parses and delivers with the fork's types, and may skip the cache lookup.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    private boolean shouldBypassCache;

    public Request(int method, String url, final Response.ErrorListener listener) {
        super(method, url, listener == null ? null : error -> listener.onErrorResponse(VolleyError.of(error)));
    }

    /**
     * Whether the response is fetched from the network even when the cache holds it.
     */
    public void setShouldBypassCache(boolean shouldBypassCache) {
        this.shouldBypassCache = shouldBypassCache;
    }

    public boolean shouldBypassCache() {
        return shouldBypassCache;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        return parseNetworkResponse(new NetworkResponse(response)).response;
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        deliverError(VolleyError.of(error));
    }

    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }
}
