/*
 * Keeps a session cookie in app-private SharedPreferences and adds it as the Cookie header of each
 * request passing through this OkHttp interceptor. setContext must be called first: without a
 * context, setSessionCookie writes nothing, retrieveSessionCookie returns null and requests go out
 * unchanged. Callers pass response headers to setSessionCookie, and intercept reads the stored
 * value back on every request.
 */
package com.main.paywall.network;

import android.content.Context;
import android.text.TextUtils;

import com.main.paywall.util.LogUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SessionCookieInterceptor implements Interceptor {
    private static final String TAG = SessionCookieInterceptor.class.getSimpleName();
    private static final String PREFS_NAME_COOKIE = "prefs_name_cookie";
    private static final String PREFS_KEY_COOKIE = "prefs_key_cookie";
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * set session cookie from response headers
     */
    public void setSessionCookie(Headers headers) {
        // OkHttp's Headers.get returns the last Set-Cookie value when several are present. A
        // missing header gives null, and putString with null removes the stored entry.
        if (headers != null)
            storeSessionCookie(headers.get("Set-Cookie"));
    }

    /**
     * add cookie for every outgoing request
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request;
        String cookie = retrieveSessionCookie();
        if (!TextUtils.isEmpty(cookie)) {
            request = chain.request().newBuilder()
                    .header("Cookie", cookie)
                    .build();
        } else {
            request = chain.request();
        }
        return chain.proceed(request);
    }

    /**
     * commit writes synchronously, so the next request's intercept call already sees the new
     * value.
     */
    private void storeSessionCookie(String cookie) {
        if (context != null)
            context.getSharedPreferences(PREFS_NAME_COOKIE, Context.MODE_PRIVATE).edit().putString(PREFS_KEY_COOKIE, cookie).commit();
        LogUtil.d(TAG, "Paywall: CookieInterceptor: store: " +
                (cookie != null ? "cookie stored" : "cookie is null"));
    }

    public String retrieveSessionCookie() {
        String cookie = null;
        // The empty-string default makes a missing cookie read as empty, which intercept treats as
        // no cookie.
        if (context != null)
            cookie = context.getSharedPreferences(PREFS_NAME_COOKIE, Context.MODE_PRIVATE).getString(PREFS_KEY_COOKIE, "");
        LogUtil.d(TAG, "Paywall: CookieInterceptor: retrieve: " +
                (cookie != null ? "cookie present" : "cookie is null"));
        return cookie;
    }


}
