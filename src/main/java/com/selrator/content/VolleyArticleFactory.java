package com.selrator.content;

import com.evrerel.flagship.json.NativeContent;
import com.lorvalor.android.volley.RequestQueue;
import com.lorvalor.android.volley.Response;
import com.lorvalor.android.volley.VolleyError;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

/**
 * Base class to create {@link NativeContent} from a Volley {@link RequestQueue}.
 */
public abstract class VolleyArticleFactory implements ArticleFactory  {

    private final RequestQueue requestQueue;

    public VolleyArticleFactory(final RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public Observable<NativeContent> createArticleRequest(final String url, final boolean shouldBypassCache) {
        return Observable.create(new Observable.OnSubscribe<NativeContent>() {
            @Override
            public void call(final Subscriber<? super NativeContent> subscriber) {

                final AtomicBoolean reported = new AtomicBoolean(false);

                final ArticleRequest request = createVolleyRequest(subscriber, reported, url, shouldBypassCache);
                subscriber.add(new UnsubscribeListener(request));
                requestQueue.add(request);
            }
        });
    }

    /**
     * Create the volley request to execute the network operation
     *
     * @param subscriber        deliver the data to this subscriber
     * @param reported          whether the result has already been reported
     * @param article           the article to fetch
     * @param shouldBypassCache whether the cache should be bypassed
     * @return an ArticleRequest to send to the RequestQueue
     */
    protected ArticleRequest createVolleyRequest(final Subscriber<? super NativeContent> subscriber, final AtomicBoolean reported, final String article, final boolean shouldBypassCache) {
        final ArticleRequest request = new ArticleRequest(getArticleUrl(article), article, new Response.Listener<NativeContent>() {
            @Override
            public void onResponse(NativeContent response) {
                if (reported.compareAndSet(false, true) && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (reported.compareAndSet(false, true) && !subscriber.isUnsubscribed()) {
                    subscriber.onError(error);
                }
            }
        });
        request.setShouldBypassCache(shouldBypassCache);
        return request;
    }
}
