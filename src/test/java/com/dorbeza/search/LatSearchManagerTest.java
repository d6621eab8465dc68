/*
 * Queries the search endpoint of a StubServer on a free port through LatSearchManager, blocking on
 * the first emission of each returned Observable. Each hit is flattened to its headline, URL and
 * byline, so a whole page compares as one string.
 */
package com.dorbeza.search;

import static org.junit.Assert.assertEquals;

import com.evrerel.flagship.content.search.SearchResult;
import com.evrerel.flagship.content.search.SearchResultItem;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorbeza.AppTestRunner;

import stubserver.StubServer;

/**
 * The app's search against the stub server: the stored articles that hold the query, a page at a
 * time, and none for a query that nothing holds.
 */
@RunWith(AppTestRunner.class)
public class LatSearchManagerTest {

    @Test
    public void findsTheArticlesThatHoldTheQueryPageByPage() throws IOException {
        StubServer server = new StubServer(0, Paths.get("stubs/data"));
        server.start();
        try {
            String searchUrl = server.getUrl() + "search";
            LatSearchManager search = new LatSearchManager();

            // The last two arguments select the page: (0, 1) yields the first of the two matches
            // and (1, 1) the second. getTotal counts all the matches, not just the page.
            SearchResult first = search.doSearch(searchUrl, "City", 0, 1).toBlocking().first();
            assertEquals(2, first.getTotal());
            assertEquals("[City council passes next year's budget /news/city-council-passes-budget Ana Ortiz]", hits(first));

            SearchResult second = search.doSearch(searchUrl, "City", 1, 1).toBlocking().first();
            assertEquals("[City wins the football final /sports/city-wins-football-final Lena Ford]", hits(second));

            // A query with no match gives a total of 0 and an empty item list, not an error.
            SearchResult none = search.doSearch(searchUrl, "volcano", 0, 40).toBlocking().first();
            assertEquals(0, none.getTotal());
            assertEquals("[]", hits(none));
        } finally {
            server.stop();
        }
    }

    /**
     * Joins each item's headline, URL and byline with spaces; List.toString wraps the lines in
     * brackets, so no hits gives [].
     */
    private static String hits(SearchResult result) {
        List<String> hits = new ArrayList<>();
        for (SearchResultItem item : result.getItems()) {
            hits.add(item.getHeadline() + " " + item.getUrl() + " " + item.getByLine());
        }
        return hits.toString();
    }
}
