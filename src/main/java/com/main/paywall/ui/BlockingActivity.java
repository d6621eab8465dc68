/*
 * Paywall screen that hosts PaywallPurchaseFragment, lets the user go on to buy a subscription or
 * log in, and reports back to its caller through the activity result. It finishes with RESULT_OK
 * once a purchase completes and with RESULT_CANCELED on back. Creation, each start and each stop
 * are reported to the paywall manager for tracking.
 */
package com.main.paywall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.main.paywall.PaywallHelper;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.ReachabilityUtil;
import com.selrator.maincontroller.R;

import java.io.Serializable;

public class BlockingActivity extends BillingBaseActivity implements PaywallPurchaseFragment.Interaction {

    public static final String VIEW_TYPE = "view_type";
    public static final int ACTIVITY_REQUEST_CODE = 1000;
    private String paywallFrom;
    
    /**
     * A null type becomes LimitReached, so an intent built here always carries a BlockingViewType
     * extra.
     */
    public static Intent getLauncherIntent(Context context, Common.BlockingViewType type) {
        Intent intent = new Intent(context, BlockingActivity.class);
        if (type == null) {
            type = Common.BlockingViewType.LimitReached;
        }
        intent.putExtra(VIEW_TYPE, type);
        return intent;
    }

    /**
     * Both post-purchase paths open ThankYouActivity, differing only in the integer passed, then
     * close this screen with RESULT_OK.
     */
    @Override
    protected void updateUIWithThankYou() {
        Log.d("thankyouScreenCheck", "BlockingActivity- updateUIWithThankYou");
        Intent intent = ThankYouActivity.getLauncherIntent(this, 1, true);
        startActivity(intent);
        gotoStartReading();
    }

    @Override
    protected void updateUIPromptingLoginPostPurchase() {
        Log.d("thankyouScreenCheck", "BlockingActivity- updateUIPromptingLoginPostPurchase");
        Intent intent = ThankYouActivity.getLauncherIntent(this, 2, true);
        startActivity(intent);
        gotoStartReading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initToolbar(null);
        Log.d("thankyouScreenCheck", "BlockingActivity");

        // An extra that is missing or of another type falls back to a fragment built with the
        // no-argument constructor.
        Serializable passedValue = getIntent().getSerializableExtra(VIEW_TYPE);
        paywallFrom = getIntent().getStringExtra("paywall_max");
        if (passedValue instanceof Common.BlockingViewType) {
            openFragment(PaywallPurchaseFragment.instance((Common.BlockingViewType) passedValue), false);
        } else {
            openFragment(new PaywallPurchaseFragment(), false);
        }
        IMainApp mainApp = (IMainApp) getApplication();
        mainApp.getMainAppController().getPaywallManager().trackPaywallView();
    }

    /**
     * onStart runs on every return to the foreground, so "shown" can be tracked several times
     * while trackPaywallView fires once per creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Calling equalsIgnoreCase on the literal handles a null paywallFrom.
        if(!"no_access".equalsIgnoreCase(paywallFrom)) {
            IMainApp mainApp = (IMainApp) getApplication();
            mainApp.getMainAppController().getPaywallManager().trackPaywallShown();
        }
    }

    /**
     * Paired with onStart: every stop, including moving to the background, reports a dismissal.
     */
    @Override
    protected void onStop() {
        super.onStop();
        IMainApp mainApp = (IMainApp) getApplication();
        mainApp.getMainAppController().getPaywallManager().trackPaywallDismissed();

    }

    @Override
    public void complain(String message) {
        String title = "Error";
        String okLabel = "OK";
        openConfirmationDialogFragment(title, message, okLabel, null);
    }

    @Override
    public void setWaitScreen(boolean set) {
        openProgressDialogFragment(set);
    }

    @Override
    public void alert(String message) {
        String title = "Alert";
        String okLabel = "OK";
        openConfirmationDialogFragment(title, message, okLabel, null);
    }

    /**
     * Finishes with RESULT_OK and an empty intent, so the caller sees success.
     */
    public void gotoStartReading() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void gotoPurchaseSubscription() {
        openFragment(buySubscriptionFragment(), false);
    }

    @Override
    public void gotoLogIn() {
        IMainApp mainApp = (IMainApp) getApplication();
        // 0: Native login
        // 1: Webview login
        int logInViewType = mainApp.getMainAppController().getPaywallManager().getLogInViewType();
        if (logInViewType == 0) {
            Intent intent = new Intent(BlockingActivity.this, LoginActivity.class);
            // FORWARD_RESULT makes LoginActivity return its result to this activity's caller,
            // since this activity finishes right away.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        } else if (logInViewType == 1) {
            // Without a connection the toast is shown and the screen stays open; view types other
            // than 0 and 1 do nothing.
            if (ReachabilityUtil.isConnectedOrConnecting(getApplicationContext())) {
                ((IMainApp) getApplication()).getMainAppController().getPaywallManager()
                        .startWebviewLoginFlow(BlockingActivity.this, true);
                finish();
            }
            else
                Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean isLoggedIn() {
        return PaywallHelper.getInstance().isUserLoggedIn();
    }

    /**
     * Back reports cancellation explicitly, so the caller can tell a dismissed paywall from a
     * completed purchase.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected int getFragmentContainerViewId() {
        return R.id.fragment_container;
    }
}
