package com.lorvalor.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lorvalor.android.volley.RxHelperRequest;

/**
 * Volley's network over the fork's HttpStack; it tells an RxHelperRequest when the server answered
 * "not modified".
 */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {

    public BasicNetwork(HttpStack httpStack) {
        super(httpStack);
    }

    @Override
    public NetworkResponse performRequest(com.android.volley.Request<?> request) throws VolleyError {
        NetworkResponse response = super.performRequest(request);
        if (response.notModified && request instanceof RxHelperRequest) {
            ((RxHelperRequest<?>) request).setNotModified();
        }
        return response;
    }
}
