/*
 * Issues a GET for one page section, decodes the body as JSON using the charset from Content-Type,
 * and stores it in the cache under the section name. Cache lifetimes are rewritten after parsing,
 * and the success listener receives the parsed entity.
 */
package com.selrator.content;

import com.google.gson.Gson;
import com.evrerel.flagship.features.sections.model.Mapper;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.lorvalor.android.volley.Cache;
import com.lorvalor.android.volley.NetworkResponse;
import com.lorvalor.android.volley.Response;
import com.lorvalor.android.volley.RxHelperRequest;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.HttpHeaderParser;

import java.util.concurrent.TimeUnit;

public abstract class SectionRequest extends RxHelperRequest<PageBuilderAPIResponse> {

    private final String section;

    private final Response.Listener<PageBuilderAPIResponse> responseListener;

    public SectionRequest(String url, String section, Response.Listener<PageBuilderAPIResponse> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.section = section;
        this.responseListener = responseListener;
    }

    @Override
    protected Response<PageBuilderAPIResponse> parseNetworkResponse(final NetworkResponse response) {
        try {
            final String contentType = response.headers.get("Content-Type");
            final String charset = Utils.getCharSetOrDefault(contentType, "UTF-8");
            final String json = new String(response.data, charset);
            final Gson gson = Mapper.INSTANCE.getGson();
            final PageBuilderAPIResponse entity = gson.fromJson(json, PageBuilderAPIResponse.class);
            Cache.Entry parsed = HttpHeaderParser.parseCacheHeaders(response);
            if (parsed != null) {
                // A missing or zero soft TTL becomes now plus five minutes, so the entry is seen
                // as fresh briefly. The hard TTL is always now plus 72 hours. For example, a
                // header-derived soft TTL of 0 at time T yields T+300000 ms and a TTL of
                // T+259200000 ms.
                if (parsed.softTtl <= 0)
                    parsed.softTtl = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);
                parsed.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(72);
            }
            return Response.success(entity, parsed);
        } catch (Exception e) {
            // Any failure in decoding, charset lookup or JSON mapping is turned into an error
            // response instead of being thrown.
            return Response.error(new VolleyError(e));
        }
    }


    @Override
    protected void deliverResponse(PageBuilderAPIResponse response) {
        // Subclasses that pass a null listener must override this method.
        responseListener.onResponse(response);
    }

    @Override
    public String getCacheKey() {
        // Requests for the same section share one cache entry even when their URLs differ.
        return section; //use the section as the key
    }

    public String getSection() {
        return this.section;
    }
}
