/*
 * A Volley request for one article. parseNetworkResponse decodes the body with the charset from
 * Content-Type, parses it as native content and adjusts the cache entry built from the headers.
 * deliverResponse hands the content to the listener, and getCacheKey files the response under the
 * article key rather than the request URL.
 */
package com.selrator.content;

import com.evrerel.flagship.json.NativeContent;
import com.lorvalor.android.volley.Cache;
import com.lorvalor.android.volley.NetworkResponse;
import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.Response;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.HttpHeaderParser;

import java.util.concurrent.TimeUnit;

/**
 * Loads an article (native content JSON). It is cached under the article's key and kept, like a
 * section, for 72 hours, to be refreshed after 5 minutes unless the server says otherwise.
 */
public class ArticleRequest extends Request<NativeContent> {

    private final String article;
    private final Response.Listener<NativeContent> listener;

    public ArticleRequest(String url, String article, Response.Listener<NativeContent> listener,
                          Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.article = article;
        this.listener = listener;
    }

    @Override
    protected Response<NativeContent> parseNetworkResponse(NetworkResponse response) {
        try {
            // UTF-8 is the fallback when Content-Type names no charset.
            String charset = Utils.getCharSetOrDefault(response.headers.get("Content-Type"), "UTF-8");
            NativeContent content = NativeContent.parse(new String(response.data, charset));
            // When this entry is null, the response is not cached and neither time is changed.
            Cache.Entry parsed = HttpHeaderParser.parseCacheHeaders(response);
            if (parsed != null) {
                // A server that gives no freshness leaves softTtl at 0 or less, so the copy is due
                // for refresh 5 minutes from now. A later time from the server is kept.
                if (parsed.softTtl <= 0)
                    parsed.softTtl = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);
                // The hard expiry always becomes 72 hours from now, replacing the server's, so the
                // copy can be kept well past its refresh time.
                parsed.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(72);
            }
            return Response.success(content, parsed);
        } catch (Exception e) {
            // Any failure here, such as an unknown charset name or unparsable content, reaches the
            // error listener as a VolleyError.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(NativeContent response) {
        listener.onResponse(response);
    }

    @Override
    public String getCacheKey() {
        // Two URLs for one article share a cache entry, found and referenced by the same key that
        // the content manager reads and lists.
        return article;
    }
}
