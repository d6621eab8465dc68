/*
 * Hosts ThankYouFragment after a subscription purchase. It picks the fragment variant from the
 * screen_type extra, using 3 when the extra is absent. The access extra decides the activity
 * result on both exit paths: RESULT_OK when it was true, RESULT_CANCELED otherwise. Base-class
 * billing callbacks replace the shown fragment with variant 1 or 2, and the fragment's Interaction
 * callbacks start the purchase, log-in or registration flows, closing this screen after the latter
 * two.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selrator.IMainApp;
import com.selrator.maincontroller.R;

public class ThankYouActivity extends BillingBaseActivity implements ThankYouFragment.Interaction {

  /**
   * Intent extra key for the boolean that onCreate copies into shouldUnblockUser.
   */
  public static final String PARAM_ACCESS = "access";
  public static final String VIEW_TYPE = "screen_type";
  /**
   * Copied from the access extra in onCreate; it picks the result code each time the screen exits.
   */
  private boolean shouldUnblockUser = false;

  @Override
  protected void updateUIWithThankYou() {
    // The current fragment is removed before the new one is opened, so the variants replace each
    // other instead of stacking up.
    removeFragment();
    // Variant 1 shows the logged-in-and-subscribed texts with a done button.
    openFragment(ThankYouFragment.newInstance(1),false);

  }

  @Override
  protected void updateUIPromptingLoginPostPurchase() {
    //prompt login ui
    removeFragment();
    // Variant 2 shows the subscribed-but-not-logged-in texts with log-in and register buttons.
    openFragment(ThankYouFragment.newInstance(2),false);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);
    initToolbar(null);

    Log.d("thankyouScreenCheck","ThankYouActivity");

    // Falls back to 3, the generic thank-you variant, when the caller passed no screen type.
    int screenType = getIntent().getIntExtra(VIEW_TYPE, 3);
    shouldUnblockUser = getIntent().getBooleanExtra(PARAM_ACCESS,false);
    openFragment(ThankYouFragment.newInstance(screenType),false);

  }

  @Override
  public void complain(String message){
    openConfirmationDialogFragment("Error", message, "OK", null);
  }

  @Override
  public void setWaitScreen(boolean set){
    openProgressDialogFragment(set);
  }

  @Override
  public void alert(String message){
    openConfirmationDialogFragment("Alert",message,"OK", null);
  }

  /**
   * Builds the intent that starts this screen. FLAG_ACTIVITY_FORWARD_RESULT passes the result set
   * here back to whichever activity was waiting for a result from the one that launches this
   * screen.
   */
  public static Intent getLauncherIntent(Context context, int screenType, boolean earlyAccess) {
    Log.d("thankyouScreenCheck","ThankYouActivity- getLauncherIntent");
    Intent intent = new Intent(context, ThankYouActivity.class);
    intent.putExtra(VIEW_TYPE, screenType);
    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    intent.putExtra(PARAM_ACCESS, earlyAccess);
    return intent;
  }

  @Override
  public void onBackPressed() {
    // Back press reports the same result code as close(), based on the access extra.
    Intent resultIntent = new Intent();
    if(shouldUnblockUser) {
      setResult(Activity.RESULT_OK, resultIntent);
    }else {
      setResult(Activity.RESULT_CANCELED, resultIntent);
    }
    finish();
  }

  @Override
  protected int getFragmentContainerViewId() {
    return R.id.fragment_container;
  }

  @Override
  public void onPurchaseFlowInitiated() {
    openFragment(buySubscriptionFragment(),true);
  }

  @Override
  public void onLoginFlowInitiated() {
    Log.d("thankyouScreenCheck","ThankYouActivity- onLoginFlowInitiated");
    int logInViewType = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getLogInViewType();
    // 0: native login screen, 1: web view login flow
    if (logInViewType == 0) {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
    } else if (logInViewType == 1) {
      ((IMainApp) getApplication()).getMainAppController().getPaywallManager().startWebviewLoginFlow(this, true);
    }
    // Closes right after starting the log-in flow. A log-in view type other than 0 or 1 starts
    // nothing but still closes.
    close();
  }

  @Override
  public void close() {
    Intent resultIntent = new Intent();
    if(shouldUnblockUser) {
      setResult(Activity.RESULT_OK, resultIntent);
    }else {
      setResult(Activity.RESULT_CANCELED, resultIntent);
    }
    finish();
  }

  @Override
  public void onRegistrationFlowInitiated() {
    Log.d("thankyouScreenCheck","ThankYouActivity- onLoginFlowInitiated");

    // Same routing as log-in, except that the native screen receives VIEW_TYPE 1; the web view
    // path is identical for both flows.
    int logInViewType = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getLogInViewType();
    if (logInViewType == 0) {
      Intent intent = new Intent(this, LoginActivity.class);
      intent.putExtra(LoginActivity.VIEW_TYPE, 1);
      startActivity(intent);
    } else if (logInViewType == 1) {
      ((IMainApp) getApplication()).getMainAppController().getPaywallManager().startWebviewLoginFlow(this, true);
    }
    close();
  }
}
