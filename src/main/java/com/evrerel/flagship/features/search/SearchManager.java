package com.evrerel.flagship.features.search;

import android.app.Activity;
import android.view.View;

import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchResultItem;

import rx.Observable;

/**
 * Runs the app's search and opens its hits.
 */
public interface SearchManager {

    /**
     * @return one page of hits for term: count of them from offset start
     */
    Observable<SearchResult> doSearch(String baseUrl, String term, long start, int count);

    void onItemClicked(Activity activity, View view, SearchResultItem item);

    void onSearchResume();
}
