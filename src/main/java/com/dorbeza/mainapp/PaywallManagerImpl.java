/*
 * Supplies the app-specific answers a shared paywall manager asks for: analytics events, SKU
 * lists, the billing public key, social login settings, password rules, and text for the purchase
 * and thank-you screens. The tracking hooks forward straight to MeldelioMeasurement, except
 * trackSignInAttempt, which sends nothing. SKU lists are read from the paywall section of the
 * config held by LatApp.instance, so that instance and its config must exist before those methods
 * run.
 */
package com.dorbeza.mainapp;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.paywall.ui.SocialWebLoginActivity;
import com.main.paywall.PaywallHelper;
import com.main.paywall.TextFormatter;
import com.main.paywall.database.model.User;
import com.selrator.AbstractBasePaywallManager;

import java.util.List;
import java.util.regex.Pattern;

public class PaywallManagerImpl extends AbstractBasePaywallManager {

    private static final Pattern PASSWORD_REGEX_PATTERN = null;
    /**
     * Needs at least one ASCII letter, at least one digit and six or more characters of any kind:
     * "abc123" passes, while "abcdef" and "ab1" fail.
     */
    private static final Pattern REGISTRATION_PASSWORD_REGEX_PATTERN = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([\\s\\S]){6,}$");

    @Override
    public void trackRegistrationSuccessful() {
        MeldelioMeasurement.getInstance().trackRegistrationSuccessful();
    }

    @Override
    public void trackSubscriptionClicked() {
        MeldelioMeasurement.getInstance().trackSubscriptionClicked();
    }

    @Override
    public void trackForgotPasswordView() {
        MeldelioMeasurement.getInstance().trackForgotPasswordView();
    }

    @Override
    public void trackPaywallShown() {
        MeldelioMeasurement.getInstance().trackPaywallShown();
    }

    @Override
    public void trackPaywallDismissed() {
        MeldelioMeasurement.getInstance().trackPaywallDismissed();
    }

    @Override
    public void trackPaywallView() {
        MeldelioMeasurement.getInstance().trackPaywallView();
    }

    @Override
    public void trackSignInSuccessful() {
        MeldelioMeasurement.getInstance().trackSignInSuccessful();
    }

    @Override
    public void trackSignInAttempt() {
    }

    @Override
    public void trackRegistrationSelected() {
        MeldelioMeasurement.getInstance().trackRegistrationSelected();
    }

    @Override
    public void trackRegistrationSubmittedView() {
        MeldelioMeasurement.getInstance().trackRegistrationSubmittedView();
    }

    @Override
    public void trackAuthenticationView() {
        MeldelioMeasurement.getInstance().trackAuthenticationView();
    }

    @Override
    public void trackRegistrationAttempt() {
        MeldelioMeasurement.getInstance().trackRegistrationAttempt();
    }

    @Override
    public List<String> getAvailableSkusForPurchase() {
        // Nothing is cached here; each call reads the SKU list from the current config.
        return LatApp.instance.getConfigManager().getAppConfig().getPaywall().getValidSkusForPurchase();
    }

    @Override
    public List<String> getAvailableSkusForAccess() {
        return LatApp.instance.getConfigManager().getAppConfig().getPaywall().getValidSkusForAccess();
    }

    @Override
    public String getBaseEncryptionkey(Context context) {
        // The key is a string resource looked up through the given context.
        return context.getString(R.string.app_base64_public_key);
    }

    @Override
    public boolean isTwitterLoginEnabled() {
        return true;
    }

    @Override
    public int getSocialLoginType() {
        return 1;
    }

    @Override
    public Intent getWebviewSocialLoginIntent(Context context, String provider) {
        // The provider name travels as the "extras_provider" extra, which SocialWebLoginActivity
        // must read under the same key.
        Intent intent = new Intent(context, SocialWebLoginActivity.class);
        intent.putExtra("extras_provider", provider);
        return intent;
    }

    @Override
    public Class<?> getNativeFacebookActivity() {
        // For LAT we are not using this
        return null;
    }

    @Override
    public Pattern getPasswordPattern() {
        // No sign-in pattern is set, so this returns null while the registration pattern is real.
        return PASSWORD_REGEX_PATTERN;
    }

    @Override
    public Pattern getRegistrationPasswordPattern() {
        return REGISTRATION_PASSWORD_REGEX_PATTERN;
    }

    @Override
    public boolean shouldSetupAccountDescriptionsInRegistration() {
        return true;
    }

    @Override
    public CharSequence getLogInTextInPurchaseScreen(Context context) {
        // The "have account" string is styled with the link colour resource; the other TextStyle
        // arguments are fixed.
        TextFormatter.TextStyle linkTextStyle = new TextFormatter.TextStyle(ContextCompat.getColor(context, R.color.link), false, 0, true);
        return new TextFormatter().parts(context.getString(R.string.have_account)).format(linkTextStyle);
    }

    @Override
    public int getLogInViewType() {
        return 0;
    }

    @Override
    public boolean shouldShowSkipInThankyouScreen() {
        return true;
    }

    @Override
    public String getAppSpecificLoginDescriptionPostLoginForExistingSubs(Context context, int screenViewFromWhichThankyouScreenIsOpened) {
        // The app-only text is picked when the logged-in user's provider is "APPSTORE-APPONLY" or
        // the current SKU equals "471197198". Otherwise a screen value of 3 gets the generic text
        // and any other value gets the logged-in-subscribed text. With no logged-in user, only the
        // SKU check can select the app-only text.
        User user = PaywallHelper.getInstance().getLoggedInUser();
        boolean isCurrentSubscriptionAppOnly = user != null && user.getSubscriptionProvider().equals("APPSTORE-APPONLY");
        boolean showAppSpecificDescription = PaywallHelper.getInstance().isSkuEqualsTo("471197198") || isCurrentSubscriptionAppOnly;
        if (showAppSpecificDescription) {
            return context.getString(R.string.thankyou_text_generic_app_only);
        } else {
            if (screenViewFromWhichThankyouScreenIsOpened == 3) {
                return context.getString(R.string.thankyou_text_generic);
            } else {
                return context.getString(R.string.thankyou_text_logged_in_subscribed);
            }
        }
    }
}
