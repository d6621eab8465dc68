/*
 * A Volley GET request that decodes the response body as a Vimeo player config with Gson and hands
 * it to the listener on success.
 */
package com.selrator.video;

import com.google.gson.Gson;
import com.evrerel.flagship.json.VimeoMeta;
import com.lorvalor.android.volley.NetworkResponse;
import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.Response;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.HttpHeaderParser;

/**
 * Loads a Vimeo player config.
 */
public class VimeoRequest extends Request<VimeoMeta> {

    private final Response.Listener<VimeoMeta> listener;

    public VimeoRequest(String url, Response.Listener<VimeoMeta> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<VimeoMeta> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 when none is given.
            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            VimeoMeta meta = new Gson().fromJson(new String(response.data, charset), VimeoMeta.class);
            // The cache entry is built from the response headers.
            return Response.success(meta, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding failure, including bad JSON or an unknown charset, becomes a
            // VolleyError for the error listener.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(VimeoMeta response) {
        listener.onResponse(response);
    }
}
