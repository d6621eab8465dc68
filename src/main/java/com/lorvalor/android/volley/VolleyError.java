package com.lorvalor.android.volley;

/**
 * The fork's error type; errors that Volley itself raises are wrapped as their cause.
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps the wrapped error's response (e.g. its status code).
     */
    private VolleyError(com.android.volley.VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }

    static VolleyError of(com.android.volley.VolleyError error) {
        return error instanceof VolleyError ? (VolleyError) error : new VolleyError(error);
    }
}
