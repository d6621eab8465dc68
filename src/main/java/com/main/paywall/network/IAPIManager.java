/*
 * Declares the network operations the paywall code issues: fetching profiles and topics, verifying
 * device or user subscriptions, token sign-in, email and password login, signup, password reset,
 * social login or registration, linking a subscription and ending the session. Every void
 * operation reports its outcome to the IResponseListener it is given rather than returning it, so
 * callers continue in that callback.
 */
package com.main.paywall.network;

import android.app.Activity;

import com.main.paywall.database.model.Subscription;

import java.util.ArrayList;

/**
 * Interface for all the API calls made through Paywall library
 */
public interface IAPIManager {

    void getUserProfile(String userUuid, IResponseListener listener);

    void verifyDeviceSubscription(String deviceId, String receipt, IResponseListener iResponseListener);

    void verifyUserSubscription(String accessToken, String deviceId, String platform, String receipt, IResponseListener iResponseListener);

    void sWGTokenSignin(Activity activity, String receipt, IResponseListener iResponseListener);

    void login(String email, String password, IResponseListener iResponseListener);

    void signup(String firstName, String lastName, String email, String password, String zipCode, IResponseListener iResponseListener);

    void forgotPassword(String email, IResponseListener iResponseListener);

    void socialLogin(String provider, String token, String secret, IResponseListener iResponseListener);

    void socialRegistration(String provider, String token, String secret, IResponseListener iResponseListener);

    void linkSubscription(Subscription subscription, String builderSecretKey,
                          String nativeAppVersionCode, String deviceType, IResponseListener iResponseListener);

    void getTopic(String userId, IResponseListener listener);

    /**
     * The only member that returns its value directly rather than through a listener.
     */
    String getSessionCookie();

    void logOutSession(IResponseListener iResponseListener);

    void postTopic(ArrayList<String> topicUuids, String userId, boolean isAnonymous, IResponseListener iResponseListener);
}
