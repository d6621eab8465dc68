package com.selrator.content;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Section;
import com.lorvalor.android.volley.RequestQueue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Base class to load section pages ({@link PageBuilderAPIResponse}) from a Volley {@link RequestQueue}.
 */
public abstract class VolleyPageFactory {

    private final RequestQueue requestQueue;
    private final Map<String, String> pageUrls = new ConcurrentHashMap<>();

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
     * forceUpdate, only a page the server sent anew is given. A forced update, and a page whose URL
     * changed since its last load (Your News after its topics changed), skip the cached page,
     * which is kept under the section id.
     */
    public Observable<PageBuilderAPIResponse> createPageRequest(final String sectionId, final boolean forceUpdate) {
        return Observable.create(new Observable.OnSubscribe<PageBuilderAPIResponse>() {
            @Override
            public void call(final Subscriber<? super PageBuilderAPIResponse> subscriber) {
                final String url = getPageUrl(sectionId);
                final String lastUrl = pageUrls.put(sectionId, url);
                CustomSectionRequest request = new CustomSectionRequest(url, sectionId, subscriber, forceUpdate);
                request.setShouldBypassCache(forceUpdate || (lastUrl != null && !lastUrl.equals(url)));
                subscriber.add(new UnsubscribeListener(request));
                requestQueue.add(request);
            }
        });
    }
}
