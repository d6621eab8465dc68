/*
 * Runs app searches against a remote search endpoint and opens a tapped result in the article
 * viewer. doSearch fixes up the base URL and page size, then builds a full query URL from the
 * term, page, key, a fixed s value and the website id taken from the app config. It records the
 * term with the tracker and emits the first response, mapped into a SearchResult, on the IO
 * scheduler. The Retrofit service is made on the first search and kept for reuse, and the last
 * term is kept so onSearchResume can report it.
 */
package com.dorbeza.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.mainapp.MainLATTrackerImpl;
import com.selrator.articles.ArticlesActivity;
import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchResultItem;
import com.evrerel.flagship.content.search.SearchService;
import com.evrerel.flagship.features.search.SearchManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LatSearchManager implements SearchManager {

    /**
     * Page size used when a caller passes zero or a negative count.
     */
    public static final int DEFAULT_COUNT = 40;
    /**
     * Built lazily by createSearchService on the first search; later searches reuse it with the
     * base URL it was first given.
     */
    private SearchService searchService;
    /**
     * Last term passed to doSearch; null until the first search, and reported as-is by
     * onSearchResume.
     */
    private String searchTerm;

    @Override
    public Observable<SearchResult> doSearch(String baseUrl, String term, long start, int count) {
        // A null URL yields an error Observable rather than a thrown exception, so it reaches the
        // subscriber's error path.
        if (baseUrl == null) {
            return Observable.error(new IllegalArgumentException("url must not be null"));
        }

        if (count <= 0) {
            count = DEFAULT_COUNT;
        }

        // Retrofit requires a base URL ending in a slash, so one is appended when missing.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        // Turns the zero-based item offset into a one-based page by integer division: with count
        // 40, start 0 gives page 1 and start 80 gives page 3, while start 50 gives page 2 because
        // the remainder is dropped.
        long pageNumber = start / count + 1;
        String searchId=LatApp.instance.getConfigManager().getAppConfig().getSearchId();
        String searchKey=LatApp.instance.getConfigManager().getAppConfig().getSearchKey();
        // A missing key or id becomes an empty parameter, so the query always carries all six
        // parameters.
        String queryString = Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter("q", term)
                .appendQueryParameter("per_page", String.valueOf(count))
                .appendQueryParameter("page", String.valueOf(pageNumber))
                .appendQueryParameter("key", searchKey==null?"":searchKey)
                .appendQueryParameter("s", "score")
                .appendQueryParameter("website_id",searchId==null?"":searchId)
                .build()
                .toString();
        SearchService searchService = createSearchService(baseUrl);
        this.searchTerm = term;
        MainLATTrackerImpl.getInstance().trackSearch(this.searchTerm);
        // The full URL is passed with an empty map of extra parameters; take(1) ends the stream
        // after the first emission, and subscribeOn moves the request and the mapping onto the IO
        // scheduler.
        return searchService
                .query(queryString, new HashMap<String, String>(0))
                .take(1)
                .map(SearchResultMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Formats the item's URL into the article_url_pattern resource and opens the articles screen
     * with that one URL as both the current page and the whole list, titled with search_title, and
     * with PARAM_LOAD_WEBVIEW_ON_ERROR set to true.
     */
    @Override
    public void onItemClicked(Activity activity, View view, SearchResultItem searchResultItem) {
        Class<LatArticlesActivity> articleActivity = LatArticlesActivity.class;
        Class<LatGalleryActivity> galleryActivity = LatGalleryActivity.class;

        String urlPattern = activity.getString(R.string.article_url_pattern, searchResultItem.getUrl());
        Intent intent = ArticlesActivity.createIntent(activity, articleActivity, galleryActivity, urlPattern, Collections.singletonList(urlPattern), activity.getString(R.string.search_title), null);
        intent.putExtra(ArticlesActivity.PARAM_LOAD_WEBVIEW_ON_ERROR, true);
        activity.startActivity(intent);
    }

    private SearchService createSearchService(String baseUrl) {
        if (this.searchService == null) {
            this.searchService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(SearchService.class);
        }
        return searchService;
    }


    /**
     * Reports the stored term, which is null if this instance has not searched yet.
     */
    @Override
    public void onSearchResume() {
        MainLATTrackerImpl.getInstance().trackSearchResume(searchTerm);
    }

    /**
     * Holds no state, so one shared instance serves every search.
     */
    private static class SearchResultMapper implements Func1<JsonObject, SearchResult> {
        static SearchResultMapper INSTANCE = new SearchResultMapper();

        @Override
        public SearchResult call(JsonObject jsonObject) {
            // Converts the JSON tree back to text and parses it with a new Gson into
            // LatSearchResponse; total_hits becomes the result's total.
            LatSearchResponse arcSearchResponse = new Gson().fromJson(jsonObject.toString(), LatSearchResponse.class);
            SearchResult searchResult = new SearchResult(arcSearchResponse.metadata.total, arcSearchResponse.data);

            // Remove results without urls
            List<SearchResultItem> updatedList = new ArrayList<>();
            for (SearchResultItem item : searchResult.getItems()) {
                if ( item.getUrl() != null && !item.getUrl().isEmpty()) {
                    updatedList.add(item);
                }
            }

            // The filtered items are written back into the SearchResult's own list, while the
            // total given to its constructor stays as the server reported it.
            searchResult.getItems().clear();
            searchResult.getItems().addAll(updatedList);

            return searchResult;
        }
    }
}
