package com.lorvalor.android.volley;

/**
 * A request that learns how it was answered (from the cache, or not modified) and is told once it
 * has finished, after its last delivery.
 */
public abstract class RxHelperRequest<T> extends Request<T> {

    private volatile boolean cacheHit;
    private volatile boolean notModified;

    public RxHelperRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        if ("cache-hit".equals(tag)) {
            cacheHit = true;
        }
    }

    public void setNotModified() {
        notModified = true;
    }

    public boolean isCacheHit() {
        return cacheHit;
    }

    public boolean isNotModified() {
        return notModified;
    }

    protected void onComplete() {
    }
}
