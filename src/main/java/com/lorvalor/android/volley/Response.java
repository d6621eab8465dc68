/*
 * Wraps a Volley response so that request parsers return this type. success and error build the
 * Volley response, and the package-private field lets Request unwrap it when Volley calls
 * parseNetworkResponse.
 */
package com.lorvalor.android.volley;

/**
 * The parsed result of a request, with the listeners that receive it.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    final com.android.volley.Response<T> response;

    private Response(com.android.volley.Response<T> response) {
        this.response = response;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(com.android.volley.Response.success(result, cacheEntry));
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(com.android.volley.Response.<T>error(error));
    }
}
