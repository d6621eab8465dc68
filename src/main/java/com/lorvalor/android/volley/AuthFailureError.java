package com.lorvalor.android.volley;

/**
 * The request could not be authorised (e.g. its headers could not be made).
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message, Exception reason) {
        super(message, reason);
    }
}
