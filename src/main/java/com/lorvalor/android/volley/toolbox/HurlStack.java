/*
 * Adapts Volley's HttpURLConnection stack to the fork's HttpStack. Requests go straight to the
 * superclass, and any auth failure reaches callers as the fork's AuthFailureError type.
 */
package com.lorvalor.android.volley.toolbox;

import com.lorvalor.android.volley.AuthFailureError;
import com.lorvalor.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Volley's HttpURLConnection stack, optionally rewriting each URL first.
 */
public class HurlStack extends com.android.volley.toolbox.HurlStack implements HttpStack {

    public HurlStack() {
    }

    public HurlStack(UrlRewriter urlRewriter) {
        super(urlRewriter);
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        try {
            return super.performRequest(request, additionalHeaders);
        } catch (com.android.volley.AuthFailureError e) {
            // An error already of the fork's type is rethrown unchanged. Any other is wrapped with
            // its message and kept as the cause.
            throw e instanceof AuthFailureError ? (AuthFailureError) e : new AuthFailureError(e.getMessage(), e);
        }
    }
}
