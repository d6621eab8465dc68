/*
 * Wraps a section request so that the success and error callbacks only record the latest result,
 * and a single emission to the Rx subscriber happens in onComplete. The hasFinished flag is
 * claimed with compareAndSet, so at most one completion reaches the subscriber, and nothing is
 * recorded or emitted once it has unsubscribed. With forceUpdate set, cached or not-modified data
 * is withheld, and a stored value is not used as a fallback on error. The stories section gets a
 * longer timeout and its own header map.
 */
package com.selrator.content;

import com.evrerel.flagship.features.pagebuilder.FeedModifier;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.lorvalor.android.volley.AuthFailureError;
import com.lorvalor.android.volley.DefaultRetryPolicy;
import com.lorvalor.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

/**
 * Section request that reports its final result to an Rx {@link Subscriber} once the request completes.
 */
public class CustomSectionRequest extends SectionRequest {

    private final boolean forceUpdate;
    private final Subscriber<? super PageBuilderAPIResponse> subscriber;
    private final AtomicBoolean hasFinished = new AtomicBoolean(false);
    private final AtomicReference<PageBuilderAPIResponse> lastValue = new AtomicReference<>(null);
    private final AtomicReference<VolleyError> lastError = new AtomicReference<>(null);
    private final FeedModifier feedModifier = new FeedModifier();
    private static final int YOUR_NEWS_FEED_TIMEOUT_MS = 10000;

    public CustomSectionRequest(final String url, String section, Subscriber<? super PageBuilderAPIResponse> subscriber, boolean forceUpdate) {
        super(url, section, null, null);
        this.subscriber = subscriber;
        this.forceUpdate = forceUpdate;

        if (section.equals("app/stories")) {
            // Only the timeout is changed, to 10000 ms; the retry count and backoff multiplier
            // stay at the library defaults.
            setRetryPolicy(new DefaultRetryPolicy(YOUR_NEWS_FEED_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    @Override
    protected void deliverResponse(final PageBuilderAPIResponse response) {
        if (!hasFinished.get() && !subscriber.isUnsubscribed()) {
            String section = getSection();
            // The stored value is the modified response, so onComplete emits what the feed
            // modifier returned, not the raw parse.
            PageBuilderAPIResponse modifiedResponse = feedModifier.modify(section, response);
            lastValue.set(modifiedResponse);
        }
    }

    @Override
    public void deliverError(final VolleyError error) {
        if (!hasFinished.get() && !subscriber.isUnsubscribed()) {
            lastError.set(error);
        }
    }

    @Override
    protected void onComplete() {
        if (hasFinished.compareAndSet(false, true) && !subscriber.isUnsubscribed()) {
            PageBuilderAPIResponse value = lastValue.get();
            VolleyError error = lastError.get();
            if (error == null) {
                // With forceUpdate false the stored value is always emitted. With forceUpdate true
                // it is emitted only for fresh network data. For example, a cache hit gives (false
                // && …) || false, so the subscriber just completes.
                if ((!isCacheHit() && !isNotModified()) || !forceUpdate) {
                    subscriber.onNext(value);
                }
                subscriber.onCompleted();
            } else {
                //we have an error
                if (value != null && !forceUpdate) {
                    //deliver the last value instead
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                } else {
                    // Pass to subscriber
                    subscriber.onError(error);
                }
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // For the stories section the map replaces the inherited headers instead of adding to
        // them.
        if (getSection().equals("app/stories")) {
            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("X-API-Key", "YOUR_API_KEY");
            return headersMap;
        } else {
            return super.getHeaders();
        }
    }
}
