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

    static VolleyError of(com.android.volley.VolleyError error) {
        return error instanceof VolleyError ? (VolleyError) error : new VolleyError(error);
    }
}
