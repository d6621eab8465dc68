/*
 * Defines the access queries and subscription verify/link operations a paywall access provider
 * offers, along with a small state-and-message result type.
 */
package com.main.paywall;

import com.main.paywall.database.model.User;
import com.main.paywall.network.model.CommonUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class which provide access informations about User
 **/
public interface IAccessHelper {

    boolean isPreminumUser();

    boolean isUserLoggedIn();

    void verifyUserSubscriptionIfNeeded();

    PaywallResult verifyDeviceSubscriptionIfRequired();

    void linkDeviceSubscriptionIfNeeded();

    User getLoggedInUser();

    boolean isLoggedInViaFacebook();

    boolean isLoggedInViaTwitter();

    String getLoggedInUserSecondaryUuid();

    boolean updateUser(CommonUser commonUser);

    boolean isLoggedInViaFacebookWebview();

    boolean isLoggedInViaFacebookNative();

    /**
     * Holds a state, expected to be one of the three string constants, together with a free-text
     * message.
     */
    class PaywallResult {

        public static final String SUCCESS = "success";
        public static final String FAIL = "fail";
        public static final String ERROR = "error";

        String state;

        /**
         * Source-only marker annotation with no members; it adds no compile-time check on the
         * state value.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }

        String message;

        public PaywallResult(String state, String message) {
            this.state = state;
            this.message = message;
        }
    }
}
