package com.lorvalor.android.volley.toolbox;

import com.lorvalor.android.volley.AuthFailureError;
import com.lorvalor.android.volley.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Performs the fork's requests over HTTP; every request in the queue is one of them.
 */
public interface HttpStack extends com.android.volley.toolbox.HttpStack {

    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

    @Override
    default HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, com.android.volley.AuthFailureError {
        // The fork's stacks add their own headers to the map, which served Volley hands in unmodifiable.
        return performRequest((Request<?>) request, new HashMap<>(additionalHeaders));
    }
}
