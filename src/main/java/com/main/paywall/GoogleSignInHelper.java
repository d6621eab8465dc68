package com.main.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.main.paywall.network.IResponseListener;

/**
 * Google (Subscribe with Google) sign-in. Google's sign-in service is not available to this app,
 * so sign-in fails at once with a message; no sign-in screen (request 203) is started and nobody is
 * ever signed in through Google.
 */
public class GoogleSignInHelper {

    private static GoogleSignInHelper instance;

    public static synchronized GoogleSignInHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }

    public void signIn(Activity activity, IResponseListener listener) {
        listener.onFailure("Google sign-in is not available on this device");
    }

    /**
     * The result of the sign-in screen; none is started.
     */
    public void handleActivityResult(Activity activity, Intent data) {
    }

    /**
     * Nobody is signed in through Google, so there is nothing to end.
     */
    public void signOut() {
    }
}
