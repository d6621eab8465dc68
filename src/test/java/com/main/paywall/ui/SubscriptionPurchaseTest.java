/*
 * Drives the paywall purchase flow in Robolectric. App gives the code under test a controller and
 * paywall manager built by answering, which offer the SKUs from the paywall config, and setUp
 * initializes the shared PaywallHelper against that app before each test. Each test opens a
 * screen, clicks through it and runs idle so posted work finishes, then checks PaywallHelper's
 * subscription state and which activity started next. PaidStore's paid and owned state is set at
 * the start of a test, and PaidStore.reset runs after every test.
 */
package com.main.paywall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.dorbeza.R;
import com.main.paywall.PaywallConfig;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.util.Common;
import com.selrator.MainAppController;
import com.selrator.PaywallManager;
import com.selrator.TestMainApp;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Buying a subscription from the paywall screen, against the billing stand-in: unpaid as it
 * stands, paid where a test sets it so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SubscriptionPurchaseTest.App.class)
public class SubscriptionPurchaseTest {

    /**
     * The app's config, with a paywall manager that offers the paywall config's SKUs.
     */
    public static class App extends TestMainApp {
        @Override
        public MainAppController getMainAppController() {
            // A new pair of proxies is built on every call, each reading the SKU lists from the
            // config the config manager holds at that moment.
            PaywallConfig paywall = getConfigManager().getAppConfig().getPaywall();
            Map<String, Object> answers = new HashMap<>();
            answers.put("getAvailableSkusForPurchase", paywall.getValidSkusForPurchase());
            answers.put("getAvailableSkusForAccess", paywall.getValidSkusForAccess());
            answers.put("shouldShowSkipInThankyouScreen", true);
            // The paywall manager proxy shares this same map, so it answers the SKU methods and
            // shouldShowSkipInThankyouScreen exactly as the controller does.
            answers.put("getPaywallManager", answering(PaywallManager.class, answers));
            return answering(MainAppController.class, answers);
        }
    }

    /**
     * Answers every interface method by name alone, ignoring arguments. A name in the map returns
     * its value; otherwise a boolean method returns false, an int method returns 0, and every
     * other return type gets null. For example, with the empty map given in setUp, each boolean
     * query to the IAPIManager proxy answers false.
     */
    private static <T> T answering(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> returnType = method.getReturnType();
            return answers.containsKey(method.getName()) ? answers.get(method.getName())
                    : returnType == boolean.class ? Boolean.FALSE : returnType == int.class ? (Object) 0 : null;
        }));
    }

    private App app;
    private final PaywallHelper paywall = PaywallHelper.getInstance();

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // PaywallHelper.getInstance is shared by all tests, so it is initialized again before each
        // one.
        paywall.init(app, app.getConfigManager().getAppConfig().getPaywall(), "key",
                answering(IAPIManager.class, new HashMap<>()));
    }

    @After
    public void tearDown() {
        PaidStore.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work posted by clicks, so the
        // assertions that follow see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BlockingActivity openBuyScreen() {
        // The screen opens as for a reader who has hit the article limit. Idling after the launch
        // and again after the purchase click lets the plan rows fill in before a test reads or
        // clicks them.
        BlockingActivity blocking = Robolectric.buildActivity(BlockingActivity.class,
                BlockingActivity.getLauncherIntent(app, Common.BlockingViewType.LimitReached)).setup().get();
        idle();
        blocking.findViewById(R.id.purchase_button).performClick();
        idle();
        return blocking;
    }

    @Test
    public void unpaidStoreListsThePlansButNoPurchaseGrantsAccess() {
        BlockingActivity blocking = openBuyScreen();
        TextView monthly = blocking.findViewById(R.id.action_monthly);
        assertEquals("All Access: $4.99/month*", monthly.getText().toString());
        assertEquals("Every article on the web and in the app", ((TextView) blocking.findViewById(R.id.action_monthly_desc)).getText().toString());
        TextView yearly = blocking.findViewById(R.id.action_yearly);
        assertEquals(View.VISIBLE, yearly.getVisibility());
        assertEquals("App Only: $29.99*", yearly.getText().toString());

        // With no pay call, clicking the monthly plan must change nothing: no subscription, no
        // premium user, the screen stays open and no activity starts.
        monthly.performClick();
        idle();
        assertFalse(paywall.hasActiveDeviceSubscription());
        assertFalse(paywall.isPremiumUser());
        assertFalse(blocking.isFinishing());
        assertNull(shadowOf(blocking).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseReachesTheThankYouScreenAndKeepsTheArticleOpen() {
        PaidStore.pay();
        BlockingActivity blocking = openBuyScreen();
        blocking.findViewById(R.id.action_monthly).performClick();
        idle();

        // A completed purchase shows up in three places: PaywallHelper's state and SKU, the screen
        // finishing with RESULT_OK, and the thank-you screen as the next activity.
        assertTrue(paywall.hasActiveDeviceSubscription());
        assertTrue(paywall.isPremiumUser());
        assertTrue(paywall.isSkuEqualsTo("470197098"));
        assertTrue(blocking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(blocking).getResultCode());
        Intent thankYouIntent = shadowOf(blocking).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thankYouIntent.getComponent().getClassName());

        // signed out, the thank-you screen offers to log in; going there keeps the article open
        ThankYouActivity thankYou = Robolectric.buildActivity(ThankYouActivity.class, thankYouIntent).setup().get();
        idle();
        assertEquals(app.getString(R.string.thankyou_title_subscribed_not_logged_in),
                ((TextView) thankYou.findViewById(R.id.generic_title)).getText().toString());
        // The login link starts LoginActivity and also finishes the thank-you screen with
        // RESULT_OK.
        thankYou.findViewById(R.id.login_link).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(thankYou).getNextStartedActivity().getComponent().getClassName());
        assertTrue(thankYou.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(thankYou).getResultCode());
    }

    @Test
    public void planDialogBuysThePlanChosenAmongThoseOffered() throws Exception {
        // One SKU is owned before paying, and the thank-you screen is opened directly rather than
        // through the blocking screen.
        PaidStore.owns("470197098");
        PaidStore.pay();
        ThankYouActivity screen = Robolectric.buildActivity(ThankYouActivity.class, ThankYouActivity.getLauncherIntent(app, 0, false)).setup().get();
        idle();

        screen.startBuySubscriptionFlow();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // the plan already held is not offered again
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("471197198", dialog.getListView().getAdapter().getItem(0).toString());
        // The item must be picked before the positive button is pressed; the looper is then idled
        // so the purchase of the chosen SKU has completed when it is checked.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(paywall.isSkuEqualsTo("471197198"));
    }
}
