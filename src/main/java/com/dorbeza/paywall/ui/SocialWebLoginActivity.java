/*
 * Runs a social-provider sign-in and reports its outcome through setResult. onCreate subscribes to
 * performSocialSignOnFlow, which builds a signed SSO URL with Utils and opens it in a Chrome
 * Custom Tab for FACEBOOK_WEBVIEW, or in the WebView otherwise. The provider finishes by
 * redirecting to a path containing assets/modalClose.html. The WebViewClient catches this in the
 * WebView case and onNewIntent in the tab case; both pass the masterId to finishSocialSignIn,
 * whose result reaches the subscriber stored in mSocialSignInSubscriber. Closing the tab before
 * the redirect finishes the activity through chromTabCloseListner.
 */
package com.dorbeza.paywall.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.lifecycle.MutableLiveData;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.paywall.network.LATAPIManager;
import com.dorbeza.paywall.network.Utils;
import com.main.paywall.PaywallHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import rx.Single;
import rx.SingleSubscriber;

public class SocialWebLoginActivity extends AppCompatActivity {
    /**
     * Intent extra holding the provider name, such as "TWITTER_WEBVIEW" or "FACEBOOK_WEBVIEW". It
     * picks both the provider id and whether the custom tab or the WebView is used.
     */
    public static final String EXTRAS_PROVIDER = "extras_provider";
    /**
     * Set to this activity in onCreate; the progress dialog and the custom tab launch use it as
     * their context.
     */
    static Context mContext;
    private ProgressDialog dialogProgress;
    /**
     * Passed to setResult as the result code on success, so the caller sees 101 rather than
     * RESULT_OK.
     */
    private static final int FACEBOOK_CUSTOM_TAB_REQUEST_CODE = 101;
    /**
     * Value posted to chromTabCloseListner; the observer ignores it and only reacts to the post
     * itself.
     */
    private static final int CLOSE_CHROME_CUSTOM_TAB_CODE = 111;

    /**
     * postValue lets NavigationCallback signal from any thread. The observer registered in
     * onCreate then runs on the main thread while the activity is at least started, and finishes
     * it.
     */
    MutableLiveData<Integer> chromTabCloseListner = new MutableLiveData<>();
    /**
     * Becomes true once the redirect intent arrives, so a later TAB_HIDDEN event does not close
     * the activity while finishSocialSignIn runs.
     */
    private boolean waitForNewIntent = false;
    static WebView mSocialWebView;
    private Toolbar mToolbar;
    private ProgressBar mProgressBar = null;
    /**
     * The subscriber of the Single from performSocialSignOnFlow. Both redirect handlers complete
     * the sign-in through it, so it has to be assigned before a redirect is handled.
     */
    private SingleSubscriber<? super LATAPIManager.AuthResponse> mSocialSignInSubscriber;
    private String providerName;
    private String providerId;

    private static final String TAG = "CustomTabsClientExample";
    private CustomTabsClient mClient;
    private CustomTabsSession mCustomTabsSession;

    private WebViewClient mWebClient = new WebViewClient() {
        // Returning true consumes the close-page redirect, so the WebView never loads it. Any
        // other URL returns false and loads normally.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The path test uses contains, so any host whose path includes that segment
                // matches.
                if (new URL(url).getPath().contains("assets/modalClose.html")) {
                    Uri uri = Uri.parse(url);
                    // Get params from linked account URL
                    Map<String, String> params = new HashMap<String, String>();
                    // Only masterId is read. Its first non-null value starts finishSocialSignIn
                    // with the provider name and routes the result to the stored subscriber.
                    for (String key : uri.getQueryParameterNames()) {
                        if (key != null && key.equals("masterId")) {
                            String value = uri.getQueryParameter(key);
                            if (value != null) {
                                params.put(key, value);
                                showProgressDialog(getString(R.string.subscription_signing_in));
                                ((LATAPIManager) PaywallHelper.getInstance().getAPIManager()).finishSocialSignIn(value, providerName)
                                        .subscribe(
                                                mSocialSignInSubscriber
                                        );
                                return true;
                            }
                        }
                    }
                    // Reached when the close page carries no masterId; the sign-in then fails with
                    // this message.
                    mSocialSignInSubscriber.onError(new Exception("Authentication Failed"));
                    return true;

                }
            } catch (MalformedURLException e) {
                //If URL can't be parsed, let the WebView load it as usual.
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_social_sign_in);
        providerName = getIntent().getStringExtra(EXTRAS_PROVIDER);
        providerId = getProviderId(providerName);
        // Default result, so leaving by back, toolbar or tab close reports cancellation unless a
        // success sets another code.
        setResult(RESULT_CANCELED);
        setupIUComponents();


        // Subscribing runs the OnSubscribe at once, which starts loading the provider page.
        this.performSocialSignOnFlow(SocialWebLoginActivity.this)
                .subscribe(
                        new SingleSubscriber<LATAPIManager.AuthResponse>() {
                            @Override
                            public void onSuccess(LATAPIManager.AuthResponse response) {
                                // AccountCreated falls through to Success, and both set result
                                // code 101. AccountExists only shows a toast and keeps
                                // RESULT_CANCELED. Any unlisted response just finishes.
                                switch (response) {
                                    case AccountCreated:
                                    case Success: {
                                        Toast.makeText(SocialWebLoginActivity.this, "Login Successful", Toast.LENGTH_LONG).show();
                                        setResult(FACEBOOK_CUSTOM_TAB_REQUEST_CODE);
                                    }
                                    break;
                                    case AccountExists: {
                                        Toast.makeText(SocialWebLoginActivity.this, "Account Exists", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                }
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures, including "Authentication Failed" from the redirect
                                // handlers, show the message and report cancellation.
                                Toast.makeText(SocialWebLoginActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                );
        chromTabCloseListner.observe(this, closeCallBack -> {
            finish();
        });
    }


    /**
     * Maps the provider name to the id sent as providerId. "TWITTER_WEBVIEW" in any letter case
     * gives "7"; null, "FACEBOOK_WEBVIEW" or any other name gives "5".
     */
    private String getProviderId(String providerName) {
        String providerId = "5";
        if (providerName == null)
            return providerId;

        if (providerName.equalsIgnoreCase("TWITTER_WEBVIEW"))
            providerId = "7";
        else if (providerName.equalsIgnoreCase("FACEBOOK_WEBVIEW"))
            ;
        return providerId;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the redirect intent instead of the one
        // that started the activity.
        setIntent(intent);
        Log.d("navigationIssue", "onNewIntent Called");
        // Set before the URI is handled, so a tab hide that follows is not treated as the user
        // closing the tab.
        waitForNewIntent = true;
        Intent currentIntent = getIntent();
        currentIntent.getAction();

        Uri uri = currentIntent.getData();
        Log.d("URLChanges", "apiRequestToDss Called");
        Log.d("URLChanges", "apiRequestToDss Called----" + uri);
        // Intents without data are ignored.
        if (uri != null)
            apiRequestToDss(uri);
    }


    /**
     * Applies the WebViewClient's masterId handling to the URI from the custom tab redirect. A
     * path without the close page leaves the activity waiting. Any exception, such as from a URI
     * with no path, fails the sign-in through onError.
     */
    private void apiRequestToDss(Uri uri) {
        try {
            if (uri.getPath().contains("assets/modalClose.html")) {
                Log.d("navigationIssue", "apiRequestToDss Called");
                // Get params from linked account URL
                Map<String, String> params = new HashMap<String, String>();
                // Counter used only in the log line.
                int i = 0;
                for (String key : uri.getQueryParameterNames()) {
                    Log.d("navigationIssue", "Loop called" + i++);
                    if (key != null && key.equals("masterId")) {
                        String value = uri.getQueryParameter(key);
                        if (value != null) {
                            params.put(key, value);
                            showProgressDialog(getString(R.string.subscription_signing_in));
                            ((LATAPIManager) PaywallHelper.getInstance().getAPIManager()).finishSocialSignIn(value, providerName)
                                    .subscribe(
                                            mSocialSignInSubscriber
                                    );
                            return;
                        }
                    }
                }
                mSocialSignInSubscriber.onError(new Exception("Authentication Failed"));
            }
        } catch (Exception e) {
            mSocialSignInSubscriber.onError(e);
        }
    }


    private void setupIUComponents() {
        // createInstance must run before getInstance. Cookies are accepted so the provider's login
        // session carries across pages in the WebView.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().resetSync();
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);

        mToolbar = findViewById(R.id.social_sign_in_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Navigating up just finishes, keeping the RESULT_CANCELED set in onCreate.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        this.mProgressBar = findViewById(R.id.progress_bar_loading);


        mSocialWebView = findViewById(R.id.wvSocial);
        mSocialWebView.getSettings().setJavaScriptEnabled(true);
        mSocialWebView.setWebViewClient(mWebClient);
        mSocialWebView.requestFocus(View.FOCUS_DOWN);

        // Progress updates drive the bar: at 100 it fades out and the loading container hides;
        // below 100 the bar is shown again.
        mSocialWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {


                SocialWebLoginActivity.this.mProgressBar.setProgress(progress);
                if (progress == 100) {
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(750);
                    SocialWebLoginActivity.this.mProgressBar.startAnimation(fadeOut);

                    SocialWebLoginActivity.this.mProgressBar.setVisibility(View.GONE);
                    findViewById(R.id.hybrid_progress_container).setVisibility(View.GONE);
                } else {
                    SocialWebLoginActivity.this.mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void showProgressDialog(String title) {
        // Nothing is shown once the activity is finishing, since its window is being torn down.
        if (!((Activity) mContext).isFinishing()) {
            // One dialog is reused. If it is already showing, a new message is not applied and the
            // first one stays.
            if (dialogProgress == null) {
                dialogProgress = new ProgressDialog(mContext);
            }

            if (!dialogProgress.isShowing()) {
                // The title is always the fixed progress string; the argument becomes the message.
                dialogProgress.setTitle(getString(R.string.subscription_progress));
                dialogProgress.setMessage(title);
                dialogProgress.setCancelable(true);
                dialogProgress.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
        }
    }

    /**
     * The URL is apiBaseUrl plus ".../social_signon_redirect?returnMasterId=true&". getSSOURL then
     * appends product_code, date_time, partner_token, providerId and callbackUrl, so the trailing
     * "&" joins the two query parts.
     */
    private Single<LATAPIManager.AuthResponse> performSocialSignOnFlow(final Context activity) {
        return Single.create(new Single.OnSubscribe<LATAPIManager.AuthResponse>() {
            @Override
            public void call(final SingleSubscriber<? super LATAPIManager.AuthResponse> singleSubscriber) {
                final String serverTime = Utils.getServerTime();
                String providerUrl = Utils.getSSOURL(LatApp.instance.getConfigManager().getAppConfig().getPaywall().getApiBaseUrl() + "registration/trbsecurity/social_signon_redirect?returnMasterId=true&", LatApp.instance.getConfigManager().getAppConfig().getPaywall().getCallbackUrl(), serverTime, providerId);


                // An exact, case-sensitive match selects the custom tab; every other name loads in
                // the WebView.
                if (providerName.equals("FACEBOOK_WEBVIEW")) {
                    serviceConnection(providerUrl);
                } else {
                    mSocialWebView.loadUrl(providerUrl);
                }
                // Kept so the redirect handlers can complete this Single later.
                mSocialSignInSubscriber = singleSubscriber;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result finishes, but the method goes on, so the toast below still shows.
        if (resultCode == Activity.RESULT_CANCELED)
            finish();


        Toast.makeText(this, "" + requestCode, Toast.LENGTH_LONG).show();
        // Request code 101 also finishes.
        if (requestCode == FACEBOOK_CUSTOM_TAB_REQUEST_CODE)
            finish();
    }


    /**
     * Binds to Chrome's custom tabs service by package name, and the tab is launched only once the
     * service connects. If binding returns false, no page opens and the activity stays on screen.
     */
    private void serviceConnection(final String url) {
        boolean isCustomTabInited = CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                mClient = client;
                // Warm-up and a session using NavigationCallback are set up before launch, so tab
                // events such as TAB_HIDDEN reach this activity.
                mClient.warmup(0L);
                CustomTabsSession mCustomTabsSession = mClient.newSession(new NavigationCallback(mContext));
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                toolBarUIsetUp(builder);
                builder.setSession(mCustomTabsSession);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(mContext, Uri.parse(url));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
        Log.d("isCustomTabInited", "" + isCustomTabInited);

    }


    /**
     * Applies the toolbar color, shows the page title and turns off the share action.
     */
    private void toolBarUIsetUp(CustomTabsIntent.Builder builder) {
        settingColorToToolbar(builder);
        builder.setShowTitle(true);
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
    }


    /**
     * Reads colorPrimaryDark from this activity's manifest theme, falling back to black. If the
     * activity info is not found, no color scheme is set and the tab keeps its default.
     */
    private void settingColorToToolbar(CustomTabsIntent.Builder builder) {
        int[] attrs = new int[]{R.attr.colorPrimaryDark};
        int colorDefaults;
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            TypedArray ta = obtainStyledAttributes(info.theme, attrs);
            colorDefaults = ta.getColor(0, Color.BLACK);
            CustomTabColorSchemeParams.Builder cctb = new CustomTabColorSchemeParams.Builder();
            cctb.setToolbarColor(colorDefaults);
            builder.setDefaultColorSchemeParams(cctb.build());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class NavigationCallback extends CustomTabsCallback {
        Context context;

        NavigationCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.d("TabCloseCheck", "This is the event Code ----" + navigationEvent);
            Log.d("navigationIssue", "onNavigationEvent Called---" + navigationEvent);
            // Posts the close signal only while no redirect intent has arrived: a user closing the
            // tab ends the activity, but a hide after the redirect is ignored.
            if (navigationEvent == TAB_HIDDEN && waitForNewIntent == false) {
                chromTabCloseListner.postValue(CLOSE_CHROME_CUSTOM_TAB_CODE);
            }

        }
    }

}
