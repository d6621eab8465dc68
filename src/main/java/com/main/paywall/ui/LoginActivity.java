/*
 * Hosts the sign-in and sign-up screens, swapping fragments in one container and serving as the
 * callback target for each fragment it shows. Email credentials go straight to the API manager,
 * while social providers launch either a native activity or a web view through
 * startActivityForResult and report back in onActivityResult. Every successful sign-in stores the
 * user, then either posts the locally selected topics or fetches the server's topics. Only after
 * that call answers does loginNavigationFlow open the thank-you screen and finish. Failures go
 * through updateUI, which resets the current fragment's button and shows a modal dialog.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.main.paywall.PaywallHelper;
import com.main.paywall.database.DataHelper;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.login.LoginResultData;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.network.model.GetTopics;
import com.selrator.BaseFragmentActivity;
import com.selrator.IMainApp;
import com.selrator.ReachabilityUtil;
import com.selrator.maincontroller.R;
import com.selrator.settings.BasePrefUtils;
import com.selrator.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Implements one Interaction callback per hosted fragment, so fragments ask this activity for
 * navigation and network work instead of talking to each other.
 */
public class LoginActivity extends BaseFragmentActivity implements LoginFragment.Interaction, PasswordRestoreFragment.Interaction,
        RegistrationFragment.Interaction, EmailRegistrationFragment.Interaction, EmailConfirmFragment.Interaction {

    /**
     * Intent extra read in onCreate: 1 opens the registration tab, and any other value, including
     * the default 0 when the extra is missing, opens the login tab.
     */
    public static final String VIEW_TYPE = "screen_type";
        /**
         * Passed to the native FB activity as "param.result" and expected back as its result code,
         * so onActivityResult can tell a sign-in from a registration and track the matching event.
         */
        public static final int RESULT_FB_LOGIN = 200;
        public static final int RESULT_FB_REGISTER = 201;
    /**
     * Written only by loginNavigationFlow: true when the signed-in user is premium, false
     * otherwise.
     */
    private boolean shouldUnblockUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_register);
        initToolbar(null);


        toggleLoginRegisterState(getIntent().getIntExtra(VIEW_TYPE, 0));

        // Both tab buttons call toggleLoginRegisterState, which also keeps their selected state
        // and colours in step with the shown fragment.
        findViewById(R.id.register_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoginRegisterState(1);
            }
        });
        findViewById(R.id.login_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoginRegisterState(0);
            }
        });
    }

    /**
     * Only state 1 selects registration; any other value, for example 2, behaves like 0. Each call
     * builds a fresh fragment, so form input on the replaced tab is not kept.
     */
    public void toggleLoginRegisterState(int state) {
        final Button register = findViewById(R.id.register_toggle);
        final Button login = findViewById(R.id.login_toggle);

        // The keyboard is hidden only while the activity is still alive, since a finishing
        // activity may no longer have a usable window.
        if (!isFinishing()) {
            Utils.hideKeyboard(this);
        }
        if (state == 1) {
            openFragment(new EmailRegistrationFragment(), false);
            register.setSelected(true);
            register.setTextColor( getResources().getColor(R.color.white));
            login.setSelected(false);
            login.setTextColor( getResources().getColor(R.color.Login_Register_Tabs));
        } else {
            openFragment(new LoginFragment(), false);
            register.setSelected(false);
            register.setTextColor( getResources().getColor(R.color.Login_Register_Tabs));
            login.setSelected(true);
            login.setTextColor( getResources().getColor(R.color.white));
        }

    }

    @Override
    public void gotoRestorePassword() {
        openFragment(new PasswordRestoreFragment(), false);
    }

    @Override
    public void gotoSignUp() {
        // Opens the provider chooser (RegistrationFragment), not the email form that the
        // registration tab opens.
        openFragment(new RegistrationFragment(), false);
    }

    @Override
    public void setTitle(String title) {
        initToolbar(title);
    }

    @Override
    public void cancelRegistration() {
        openFragment(new LoginFragment(), false);

    }

    @Override
    public void gotoLogin() {
        openFragment(new LoginFragment(), false);
    }

    @Override
    public void connectForLogin(final LoginHelper loginData) {
        // Dispatches on the provider chosen in the login form; a provider with no matching case
        // does nothing.
        switch (loginData.provider) {
            case EMAIL:
                PaywallHelper.getInstance().getAPIManager().login(loginData.emailId, loginData.password, new IResponseListener() {

                    @Override
                    public void onSuccess(IDefaultAPIResponse user) {
                        loginOnSuccess(user, "EMAIL");
                        ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackSignInSuccessful();
                    }

                    @Override
                    public void onFailure(String message) {
                        // The string resource wins when it is non-empty; the server's message is
                        // shown only if the resource is empty.
                        String messageToDisplay = getString(R.string.login_failure_message);
                        updateUI(  messageToDisplay.isEmpty() ? message : messageToDisplay, false, getString(R.string.login_action), false);
                    }
                });
                break;
            case FB:
                // 0: native SDK login, 1: webview login
                int socialLoginType = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getSocialLoginType();
                // Type 0 starts the native activity, type 1 opens the web view if a network is
                // available, and any other value does nothing.
                if ( socialLoginType == 0) {
                    startFacebook(RESULT_FB_LOGIN);
                } else if ( socialLoginType == 1) {
                    if (ReachabilityUtil.isConnectedOrConnecting(getApplicationContext())) {
                        Intent intent = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getWebviewSocialLoginIntent(this, "FACEBOOK_WEBVIEW");
                        // Request code 101 marks a web-view sign-in; onActivityResult then checks
                        // whether a user is logged in instead of reading the returned data.
                        startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case TWITTER:
                // TWITTER has only the web-view path, so with social login type 0 the request does
                // nothing.
                socialLoginType = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getSocialLoginType();
                if ( socialLoginType == 1) {
                    if (ReachabilityUtil.isConnectedOrConnecting(getApplicationContext())) {
                            Intent intent = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getWebviewSocialLoginIntent(this, "TWITTER_WEBVIEW");
                            startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case GOOGLE:
                if (ReachabilityUtil.isConnectedOrConnecting(getApplicationContext())) {
                    // Progress is shown before the sign-in helper starts; the listener's outcome
                    // leads either to loginOnSuccess or to updateUI.
                    showProgress(true);
                    PaywallHelper.getInstance().getGoogleSignInHelper().signIn(this, new IResponseListener() {
                        @Override
                        public void onSuccess(IDefaultAPIResponse user) {
                            loginOnSuccess(user, "GOOGLE");
                            ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackSignInSuccessful();
                        }

                        @Override
                        public void onFailure(String message) {
                            String messageToDisplay = getString(R.string.login_failure_message);
                            updateUI( messageToDisplay.isEmpty() ? message : messageToDisplay, false, getString(R.string.login_action), false);

                        }
                    });
                } else {
                    Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void showProgress(boolean show) {
        openProgressDialogFragment(show);
    }

    @Override
    public Pattern getPasswordPatternFromClient() {
        // Returns null once the activity is finishing, so fragments calling this must handle a
        // null pattern.
        return !isFinishing() ? ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getPasswordPattern() : null;
    }

    @Override
    public Pattern getRegistrationPasswordPatternFromClient() {
        return !isFinishing() ? ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getRegistrationPasswordPattern() : null;
    }

    @Override
    public void registerWith(LoginHelper registerData) {
        // Same provider launch paths as connectForLogin, except that EMAIL opens the email form
        // and FB asks for RESULT_FB_REGISTER. The registration-selected event is tracked after the
        // switch for every provider, even when nothing was launched.
        switch (registerData.provider) {
            case EMAIL:
                openFragment(new EmailRegistrationFragment(), false);
                break;
            case FB:
                int socialLoginType = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getSocialLoginType();
                if ( socialLoginType == 0) {
                    startFacebook(RESULT_FB_REGISTER);
                } else if ( socialLoginType == 1) {
                    if (ReachabilityUtil.isConnectedOrConnecting(getApplicationContext())) {
                        Intent intent = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getWebviewSocialLoginIntent(this, "FACEBOOK_WEBVIEW");
                        startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case TWITTER:
                socialLoginType = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getSocialLoginType();
                if ( socialLoginType == 1) {
                    if (ReachabilityUtil.isConnectedOrConnecting(getApplicationContext())) {
                        Intent intent = ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getWebviewSocialLoginIntent(this, "TWITTER_WEBVIEW");
                        startActivityForResult(intent, 101);
                    } else {
                        Toast.makeText(this, "An internet is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackRegistrationSelected();
    }

    @Override
    public void connectForResgistration(LoginHelper loginHelper) {
        ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackRegistrationSubmittedView();
        // The submitted event is tracked before the request is sent, and the success event only
        // when the server answers with success.
        PaywallHelper.getInstance().getAPIManager().signup(loginHelper.firstName, loginHelper.lastName, loginHelper.emailId, loginHelper.password, loginHelper.zipCode, new IResponseListener() {
            @Override
            public void onSuccess(IDefaultAPIResponse response) {
                ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackRegistrationSuccessful();
                // When the server returns a CommonUser flagged for direct sign-in, the flow
                // continues as an EMAIL login. Otherwise the email form's progress is reset and
                // the confirmation screen replaces it.
                if(response instanceof CommonUser && ((CommonUser) response).shouldSignInDirectly ) {
                    loginOnSuccess(response, "EMAIL");
                } else {
                    Fragment fragment = getCurrentAppFragment();

                    if (fragment instanceof EmailRegistrationFragment) {
                        ((EmailRegistrationFragment) fragment).updateUI(false, "");
                    }
                    openFragment(new EmailConfirmFragment(), false);
                }

            }

            @Override
            public void onFailure(String message) {
                updateUI(message, false, getString(R.string.resgister_action), false);
            }
        });
    }

        /**
         * The request code is the FB enum ordinal, which onActivityResult matches, and the code
         * extra tells that activity which result code to return. Nothing is launched while
         * finishing, and an ActivityNotFoundException ends the call with no further action.
         */
        private void startFacebook(final int code) {
            if (!isFinishing()) {
                final Intent facebookIntent = new Intent(LoginActivity.this, ((IMainApp) getApplication()).getMainAppController().getPaywallManager().getNativeFacebookActivity());
                facebookIntent.putExtra("param.result", code);
                try {
                    startActivityForResult(facebookIntent, LoginHelper.Provider.FB.ordinal());
                } catch (ActivityNotFoundException e) {
                }
            }
        }

        /**
         * Returns early while finishing so no dialog is attached to a closing activity. Only
         * LoginFragment and EmailRegistrationFragment get their button reset; any other fragment
         * just sees the dialog.
         */
        private void updateUI(String message, boolean isProgress, final String buttonLabel, final boolean shouldFinishActivity) {
            if (isFinishing()) {
                return;
            }
            Fragment fragment = getCurrentAppFragment();
            if (fragment instanceof LoginFragment) {
                ((LoginFragment) fragment).updateUI(isProgress, buttonLabel);
            }
            if (fragment instanceof EmailRegistrationFragment) {
                ((EmailRegistrationFragment) fragment).updateUI(isProgress, buttonLabel);
            }

            // The dialog cannot be cancelled, so Ok is the only way out. With shouldFinishActivity
            // set, Ok closes this activity with RESULT_CANCELED.
            new AlertDialog.Builder(LoginActivity.this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if(shouldFinishActivity){
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_CANCELED,intent);
                                finish();
                            }
                        }
                    }).show();
        }

    @Override
    public void submitEmailForPasswordRestore(String email) {
        // Progress opened here is closed in both callbacks before any other UI change.
        openProgressDialogFragment(true);
        PaywallHelper.getInstance().getAPIManager().forgotPassword(email, new IResponseListener() {
            @Override
            public void onSuccess(IDefaultAPIResponse response) {
                openProgressDialogFragment(false);
                Fragment fragment = getCurrentAppFragment();
                // The restore fragment is told of success only if it is still the visible
                // fragment; otherwise the answer is dropped.
                if(fragment instanceof PasswordRestoreFragment) {
                    ((PasswordRestoreFragment) fragment).submittedEmailForPassportRestore();
                }
            }

            @Override
            public void onFailure(String message) {
                openProgressDialogFragment(false);
                updateUI( message, false, getString(R.string.login_action), false);
            }
        });
    }

    @Override
    public void resendLink() {
        // Shows the resend message and, once Ok is tapped, closes this activity with
        // RESULT_CANCELED. A null button label is passed because the confirm screen has no button
        // to reset.
        updateUI( "Link was resent!", false, null, true);
    }

    @Override
    protected int getFragmentContainerViewId() {
        return R.id.fragment_container;
    }

    private void loginOnSuccess(IDefaultAPIResponse user, String type){
        // Casts the response to CommonUser and stores it with the provider name, then starts the
        // topic sync, which ends in loginNavigationFlow.
        com.main.paywall.database.DataHelper.setPaywallUser((CommonUser) user,type);
launchTopicAPI();
    }

    private void launchTopicAPI() {
        // With topics already configured on this device, the local selection is pushed to the
        // server; otherwise the server's saved topics are pulled into prefs.
        if(BasePrefUtils.isYourNewsTopicsConfigured( this)) {
            postTopic(BasePrefUtils.getPrefSelectedTopics( this));
        } else {
            getTopics();
        }
    }

    private void loginNavigationFlow() {
        // A premium user gets thank-you type 3, or type 1 when an active unlinked device
        // subscription is linked here. RESULT_OK is set only on this branch.
        if(PaywallHelper.getInstance().isPremiumUser()) {
            int type = 3;

            if(PaywallHelper.getInstance().hasActiveUnlinkedDeviceSubscription() && !PaywallHelper.getInstance().getLoggedInUser().isLinked()) {
                PaywallHelper.getInstance().linkDeviceSubscriptionIfNeeded();
                type = 1;
            }
            shouldUnblockUser = true;
            startActivity(ThankYouActivity.getLauncherIntent(this, type,true));
            setResult(Activity.RESULT_OK, new Intent());
        } else {
            shouldUnblockUser = false;
            // A non-premium user gets thank-you type 0 and no result is set, so the caller sees
            // the default result.
            startActivity(ThankYouActivity.getLauncherIntent(this, 0,false));
        }
        // Finishes on both branches, closing the login screen once the thank-you screen has
        // started.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the ordinal used as the request code in startFacebook.
        if (requestCode == LoginHelper.Provider.FB.ordinal()) {
            if (resultCode == RESULT_FB_LOGIN || resultCode == RESULT_FB_REGISTER) {
                // The token from the returned LoginResultData is exchanged with the server, along
                // with the provider name and the secret from the paywall manager.
                final LoginResultData loginData = data.getParcelableExtra("login_data");
                PaywallHelper.getInstance().getAPIManager().socialRegistration( loginData.getToken(), "FACEBOOK",((IMainApp) getApplication()).getMainAppController().getPaywallManager().getFacebookSecretForAPI(this), new IResponseListener() {
                    @Override
                    public void onSuccess(IDefaultAPIResponse user) {
                        loginOnSuccess(user , "FACEBOOK");
                        // resultCode tells the two requests apart: RESULT_FB_LOGIN tracks a
                        // sign-in, RESULT_FB_REGISTER a registration.
                        if (resultCode == RESULT_FB_LOGIN) {
                            ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackSignInSuccessful();
                        } else if(resultCode == RESULT_FB_REGISTER) {
                            ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackRegistrationSuccessful();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        updateUI( message, false, getString(R.string.login_action), false);
                    }
                });
                // Shown as soon as the request is queued, before the server answers.
                Toast.makeText(this,"Signed in for registration!",Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, only a visible LoginFragment has its progress reset.
                Fragment fragment = getCurrentAppFragment();
                if(fragment instanceof LoginFragment) {
                    ((LoginFragment) fragment).updateUI(false, "");
                }
            }
        } else if(requestCode == 101 && PaywallHelper.getInstance().isUserLoggedIn()) {
            // A logged-in user after request 101 means the web view completed sign-in and stored
            // the user, so only the topic sync is left.
            showProgress(true);
            launchTopicAPI();
        } else if(requestCode == 101 && getCurrentAppFragment() instanceof LoginFragment) {
            // The web sign-in failed or was left: the login form's progress ends.
            ((LoginFragment) getCurrentAppFragment()).updateUI(false, "");
        } else if(requestCode == 203) {
            // Request 203 results go to the sign-in helper, which reports through the listener
            // given in connectForLogin.
            PaywallHelper.getInstance().getGoogleSignInHelper().handleActivityResult(this, data);
        } else if(requestCode == 203) {
            showProgress(true);
        }
    }

    //API HERE FOR POST AND GET TOPIC
    /**
     * Posts the given topics for the logged-in user and caches the topics returned by the server
     * in shared prefs. After posting, on success or failure, continues with the login navigation flow.
     */
    public void postTopic(final ArrayList<String> topicsList) {

        // Runs only with a logged-in user whose id is non-empty; otherwise no request is made and
        // loginNavigationFlow is not reached.
        if(PaywallHelper.getInstance().isUserLoggedIn()&&!TextUtils.isEmpty(com.main.paywall.database.DataHelper.getLoggedInUser().getUserId())){
            String userId=com.main.paywall.database.DataHelper.getLoggedInUser().getUserId();
            PaywallHelper.getInstance().getAPIManager().postTopic(topicsList, userId, true, new IResponseListener() {
                @Override
                public void onFailure(String message) {
                    loginNavigationFlow();
                }

                @Override
                public void onSuccess(IDefaultAPIResponse response) {
                    // The list the server returns replaces the local selection. A null list leaves
                    // prefs as they were, and navigation still continues.
                    ArrayList<String> topics=((GetTopics)response).topics;
                    if(topics!=null){
                        BasePrefUtils.setYourNewsTopicsConfigured(LoginActivity.this);
                        BasePrefUtils.setPrefSelectedTopics(LoginActivity.this, topics);
                    }
                    loginNavigationFlow();
                }
            });
        }

    }

    /**
     * Same user guard as postTopic. On success the server's topics mark topics as configured, so
     * the next sign-in posts them instead of fetching.
     */
    public void getTopics(){
        if(PaywallHelper.getInstance().isUserLoggedIn()&&!TextUtils.isEmpty(com.main.paywall.database.DataHelper.getLoggedInUser().getUserId())){
            String userId=com.main.paywall.database.DataHelper.getLoggedInUser().getUserId();
            PaywallHelper.getInstance().getAPIManager().getTopic(userId, new IResponseListener() {
                @Override
                public void onFailure(String message) {
                 loginNavigationFlow();

                }

                @Override
                public void onSuccess(IDefaultAPIResponse response) {
                    GetTopics getTopics=(GetTopics)response;
                    if(getTopics.topics!=null){
                        BasePrefUtils.setYourNewsTopicsConfigured(LoginActivity.this);
                        BasePrefUtils.setPrefSelectedTopics(LoginActivity.this, getTopics.topics);
                    }
                    loginNavigationFlow();
                }
            });
        }
    }
}
