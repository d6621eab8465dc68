/*
 * Ties an Rx subscription to a Volley request: once added to a subscriber, unsubscribing cancels
 * the request and records it.
 */
package com.selrator.content;

import com.lorvalor.android.volley.Request;

import rx.Subscription;

/**
 * Cancels a request once its subscriber unsubscribes.
 */
class UnsubscribeListener implements Subscription {

    private final Request<?> request;
    /**
     * Volatile, so a check from another thread sees the change.
     */
    private volatile boolean unsubscribed;

    UnsubscribeListener(Request<?> request) {
        this.request = request;
    }

    @Override
    public void unsubscribe() {
        unsubscribed = true;
        request.cancel();
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
