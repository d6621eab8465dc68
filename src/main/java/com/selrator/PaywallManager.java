/*
 * Declares the paywall contract as methods only, with no logic, so an implementation supplies all
 * behaviour. It covers analytics hooks for each step of the paywall, registration, sign-in and
 * subscription flows. It also covers metering checks and the session cookie, and separate password
 * patterns for sign-in and registration. Single sign-on view type and texts are included. So are
 * the SKU lists offered for purchase and for access. Social-login switches, keys and launch
 * intents complete it. getMeteringCode maps an access level to a metering code, and
 * getBlockingActivityIntent takes a metering code.
 */
package com.selrator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.regex.Pattern;

public interface PaywallManager {

    // Tracking
    void trackPaywallView();
    void trackPaywallDismissed();
    void trackRegistrationSelected();
    void trackAuthenticationView();
    void trackRegistrationSubmittedView();
    void trackRegistrationAttempt();
    void trackRegistrationSuccessful();
    void trackSignInAttempt();
    void trackSignInSuccessful();
    void trackSubscriptionClicked();
    void trackForgotPasswordView();
    void trackPaywallShown();
    
    // Metering
    String getSessionCookie();
    public boolean isAtLimit(PaywallArticleMeta pam);

    // Registration
    boolean shouldSetupAccountDescriptionsInRegistration();
    Pattern getPasswordPattern();
    Pattern getRegistrationPasswordPattern();

    // Single On API
    int getLogInViewType();
    CharSequence getLogInTextInPurchaseScreen(Context ctx);
    String getAppSpecificLoginDescriptionPostLoginForExistingSubs(Context context, int offlineDays);


    // Other Payments
    boolean shouldShowSkipInThankyouScreen();
    List<String> getAvailableSkusForPurchase();
    List<String> getAvailableSkusForAccess();

    // Social
    boolean isTwitterLoginEnabled();
    String getFacebookSecretForAPI(Context context);
    String getBaseEncryptionkey(Context c);
    int getSocialLoginType();
    Intent getWebviewSocialLoginIntent(Context context, String socialLoginType);
    void startWebviewLoginFlow(Activity context, boolean isFacebook);
    Class<?> getNativeFacebookActivity();

    /**
     * Returns the metering code for an access level.
     */
    String getMeteringCode(String accessLevel);

    Intent getBlockingActivityIntent(Context context, String meteringCode);
}
