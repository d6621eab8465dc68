/*
 * Drives the account screens from a launched MainActivity: settings open LoginActivity, and the
 * tests fill its form fields, tap its buttons and poll until the stub server's answers show up.
 * Small helpers type into fields, click and let the main looper run, read the latest dialog's
 * message and render a settings row as "title / summary". Assertions then check PaywallHelper's
 * state and the settings rows. Each test starts the app afresh and depends on the order of its own
 * steps, since each screen is reached from the previous one.
 */
package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.fragments.SettingsFragment;
import com.dorbeza.paywall.ui.SocialWebLoginActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.PaywallHelper;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.ui.BuySubscriptionFragment;
import com.main.paywall.ui.EmailConfirmFragment;
import com.main.paywall.ui.LoginActivity;
import com.main.paywall.ui.ThankYouActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reader's account from the app's start, against the stub server's sign-in stand-in: from
 * settings, registering, resetting the password, a wrong password refused, logging in and out, a
 * social sign-in through its web flow; and the buy screen, where the billing stand-in leaves the
 * reader unpaid and metered.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /**
     * Key of the settings row that opens sign-in while signed out and asks to log out while signed
     * in.
     */
    private static final String LOGIN = "prefLogin";

    /**
     * The text is set on the EditText inside the TextInputLayout, because the layout itself holds
     * no text.
     */
    private static void type(Activity screen, int field, String text) {
        ((TextInputLayout) screen.findViewById(field)).getEditText().setText(text);
    }

    /**
     * After the click, the main looper runs for 200 ms so that posted work and fragment
     * transactions settle before the next step.
     */
    private static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
        AppLauncher.idle(200);
    }

    /**
     * This yields null when there is no dialog, it has been dismissed, or it has no message view,
     * so waitUntil can poll it without throwing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    private static CharSequence line(SettingsActivity settings, String key) {
        Preference preference = ((SettingsFragment) settings.getCurrentAppFragment()).findPreference(key);
        // Concatenation turns a null summary into the word "null", so an expected value ending in
        // "/ " means the summary is an empty string.
        return preference.getTitle() + " / " + preference.getSummary();
    }

    private static LoginActivity openLogin(MainActivity main) {
        SettingsActivity settings = SettingsTest.openSettings(main);
        // This guards the precondition that the reader starts signed out, since only then does the
        // row lead to sign-in.
        assertEquals("Log in or Create Account / ", line(settings, LOGIN));
        SettingsTest.tap(settings, LOGIN);
        return SettingsTest.next(settings, LoginActivity.class);
    }

    @Test
    public void registerResetLogInFromSettingsThenLogOut() throws Exception {
        MainActivity main = AppLauncher.launch();
        LoginActivity login = openLogin(main);
        click(login, R.id.register_toggle);
        type(login, R.id.first_name_input_layout, "Ada");
        type(login, R.id.last_name_input_layout, "Reader");
        type(login, R.id.email_input_layout, "ada@example.com");
        type(login, R.id.pass_input_layout, "secret1");
        type(login, R.id.zip_input_layout, "90012");
        click(login, R.id.action_register);
        // Registering is asynchronous against the stub server, so the test waits until the login
        // screen has swapped in the e-mail confirmation fragment.
        assertTrue(AppLauncher.waitUntil(() -> login.getCurrentAppFragment() instanceof EmailConfirmFragment, 10000));

        click(login, R.id.login_toggle);
        click(login, R.id.action_forgot_password);
        type(login, R.id.email_input_layout, "ada@example.com");
        click(login, R.id.action_submit);
        // The reset request succeeded once the success container becomes visible.
        assertTrue(AppLauncher.waitUntil(() -> login.findViewById(R.id.success_container).getVisibility() == View.VISIBLE, 10000));

        click(login, R.id.action_login);
        type(login, R.id.email_input_layout, "ada@example.com");
        type(login, R.id.pass_input_layout, "secret2");
        click(login, R.id.action_login);
        // The stub refuses the wrong password, and the refusal must leave the reader logged out.
        assertTrue(AppLauncher.waitUntil(() -> "The e-mail or password is not right".equals(dialogText()), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(PaywallHelper.getInstance().isUserLoggedIn());

        type(login, R.id.pass_input_layout, "secret1");
        click(login, R.id.action_login);
        // A successful login finishes LoginActivity and starts the thank-you screen, which the
        // next line consumes.
        assertTrue(AppLauncher.waitUntil(login::isFinishing, 10000));
        SettingsTest.next(login, ThankYouActivity.class);

        // settings now name the reader, still unpaid, and log out when asked
        SettingsActivity settings = SettingsTest.openSettings(main);
        assertEquals("Click to log out / Ada Reader", line(settings, LOGIN));
        assertEquals("No Active Subscription / ", line(settings, SettingsFragment.PREF_SUBSCRIPTION_TYPE));
        SettingsTest.tap(settings, LOGIN);
        // Logging out goes through a confirmation dialog, and only its positive button signs the
        // reader out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle(200);
        assertFalse(PaywallHelper.getInstance().isUserLoggedIn());
        assertEquals("Log in or Create Account / ", line(settings, LOGIN));
    }

    @Test
    public void twitterSignInThroughTheWebFlow() throws Exception {
        MainActivity main = AppLauncher.launch();
        LoginActivity login = openLogin(main);
        // left without signing in: the login form's progress ends and the screen stays
        click(login, R.id.action_twitter);
        // getNextStartedActivityForResult consumes the started intent, and returning
        // RESULT_CANCELED for it stands in for the social screen being left.
        Intent left = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(left, Activity.RESULT_CANCELED, null);
        AppLauncher.idle(200);
        assertNull(login.getFragmentManager().findFragmentByTag("progress-dialog"));
        assertFalse(login.isFinishing());

        click(login, R.id.action_twitter);
        // This only peeks, leaving the intent queued for SettingsTest.next to build the social
        // screen from, while keeping a copy for the result handed back later.
        Intent signOn = shadowOf(login).peekNextStartedActivityForResult().intent;
        SocialWebLoginActivity social = SettingsTest.next(login, SocialWebLoginActivity.class);

        // the sign-on page redirects to the callback, which the web view's client takes
        WebView web = social.findViewById(R.id.wvSocial);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the stub's sign-on response keeps its Location header,
        // which is the callback URL.
        page.setInstanceFollowRedirects(false);
        // The client returning true means it took the callback itself instead of letting the web
        // view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
        assertTrue(AppLauncher.waitUntil(social::isFinishing, 10000));
        // Robolectric does not deliver results between activities on its own, so the social
        // screen's result code is passed to the login screen by hand.
        shadowOf(login).receiveResult(signOn, shadowOf(social).getResultCode(), null);
        assertTrue(AppLauncher.waitUntil(login::isFinishing, 10000));

        assertTrue(PaywallHelper.getInstance().isTwitterLogin());
        assertEquals("Click to log out / Twitter reader (via Twitter)", line(SettingsTest.openSettings(main), LOGIN));
    }

    @Test
    public void buyScreenListsThePlansAndLeavesTheReaderUnpaidAndMetered() throws Exception {
        SettingsActivity settings = SettingsTest.openSettings(AppLauncher.launch());
        assertEquals("No Active Subscription / ", line(settings, SettingsFragment.PREF_SUBSCRIPTION_TYPE));
        SettingsTest.tap(settings, SettingsFragment.PREF_BUY_SUBSCRIPTION);
        assertTrue(settings.getCurrentAppFragment() instanceof BuySubscriptionFragment);
        TextView monthly = settings.findViewById(R.id.action_monthly);
        assertTrue(AppLauncher.waitUntil(() -> "All Access: $4.99/month*".equals(monthly.getText().toString()), 5000));
        assertEquals("App Only: $29.99*", ((TextView) settings.findViewById(R.id.action_yearly)).getText().toString());

        monthly.performClick();
        AppLauncher.idle(200);
        PaywallHelper paywall = PaywallHelper.getInstance();
        assertFalse(paywall.isPremiumUser());
        assertNull(shadowOf(settings).getNextStartedActivity());
        int limit = LatApp.instance.getConfigManager().getAppConfig().getPaywall().getMaxArticleLimit();
        // Each distinct metered article checked is expected to count toward the meter. With a
        // limit of 3, for example, story-0 to story-2 are still allowed and the fourth URL is at
        // the limit.
        for (int i = 0; i < limit; i++) {
            assertFalse(paywall.isAtLimit(new ArticleMeta("http://localhost:8089/news/story-" + i, "metered")));
        }
        assertTrue(paywall.isAtLimit(new ArticleMeta("http://localhost:8089/news/one-more", "metered")));
    }
}
