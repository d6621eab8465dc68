package com.selrator.content;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Section;
import com.lorvalor.android.volley.RequestQueue;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Base class to load section pages ({@link PageBuilderAPIResponse}) from a Volley {@link RequestQueue}.
 */
public abstract class VolleyPageFactory {

    private final RequestQueue requestQueue;

    public VolleyPageFactory(final RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * The sections that have pages, in the order they are shown.
     */
    public abstract Observable<List<Section>> getPages();

    public abstract String getPageUrl(String sectionId);

    /**
     * The id of the section a path (e.g. a deep link) names, or null.
     */
    public abstract String getPageId(String navigateToSection);

    /**
     * Loads a section's page: the cached page first, if there is one, then the updated one. With
     * forceUpdate, only a page the server sent anew is given.
     */
    public Observable<PageBuilderAPIResponse> createPageRequest(final String sectionId, final boolean forceUpdate) {
        return Observable.create(new Observable.OnSubscribe<PageBuilderAPIResponse>() {
            @Override
            public void call(final Subscriber<? super PageBuilderAPIResponse> subscriber) {
                CustomSectionRequest request = new CustomSectionRequest(getPageUrl(sectionId), sectionId, subscriber, forceUpdate);
                subscriber.add(new UnsubscribeListener(request));
                requestQueue.add(request);
            }
        });
    }
}
