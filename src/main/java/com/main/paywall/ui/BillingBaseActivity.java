/*
 * Connects to Google Play Billing, works out whether the user already holds an access
 * subscription, and runs the purchase flow for subclasses that supply the screens. onCreate starts
 * BillingDataSource and, once setup finishes, queries purchases to fill accessToApp, mSubscribed
 * and mAutoRenewEnabled. Those fields then drive the SKU dialog, the details filter in
 * subsOptionsGetDetails and the purchase launch. A purchase update is acknowledged in
 * handlePurchase, after which onPurchaseFinished stores it through PaywallHelper and hands off to
 * updateUIWithThankYou or updateUIPromptingLoginPostPurchase depending on login state.
 */
package com.main.paywall.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.main.paywall.IapResponseListener;
import com.main.paywall.PaywallHelper;
import com.main.paywall.util.BillingDataSource;
import com.main.paywall.util.LogUtil;
import com.selrator.BaseFragmentActivity;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingBaseActivity extends BaseFragmentActivity implements
        DialogInterface.OnClickListener, BuySubscriptionFragment.FragmentInteraction {
    static final String TAG = "PaywallBaseActivity";
    protected View.OnClickListener buySubscriptionOnClickListener = new View.OnClickListener() {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            startBuySubscriptionFlow();
        }
    };
    /**
     * SKU picked in the dialog or fragment. Null or empty makes initiatePurchaseFlow fall back to
     * the first purchasable SKU, and it is reset to empty after each launch.
     */
    private String mSelectedSubscriptionPeriod;
    private boolean mSubscribed;
    private boolean mAutoRenewEnabled;
    /**
     * Null until the purchase query succeeds, then either the owned access SKU or the sentinel
     * "Not Subscribed". It is compared against SKU strings in the dialog, the purchase flow and
     * the details filter.
     */
    private String accessToApp;
    /**
     * Stays null when the app had no paywall manager at creation, since onCreate only obtains it
     * in that case.
     */
    private BillingDataSource billingDataSource;

    /**
     * Lists the purchasable SKUs except the one in accessToApp. When subscribed with auto-renew,
     * the array is one shorter to leave out that SKU: purchasable [a, b, c] with accessToApp b
     * gives [a, c]. When not subscribed, accessToApp holds the sentinel or null, which matches no
     * SKU, so all of [a, b, c] are shown.
     */
    protected void startBuySubscriptionFlow() {
        CharSequence[] valueSet = new CharSequence[0];
        List<String> subSKUs = getValidPurchaseSkusList();
        if (subSKUs != null && subSKUs.size() > 0) {
            if (mSubscribed && mAutoRenewEnabled)
                valueSet = new CharSequence[subSKUs.size()-1];
            else
                valueSet = new CharSequence[subSKUs.size()];
            int i = 0;
            for (int j = 0; j < subSKUs.size(); j++) {
                if (!subSKUs.get(j).equals(accessToApp)) {
                    valueSet[i] = subSKUs.get(j);
                    i++;
                }
            }
        }
        // Not subscribed uses the period prompt, subscribed without auto-renew uses the re-signup
        // prompt, and subscribed with auto-renew uses the update prompt.
        int titleId = R.string.subscription_period_prompt;
        if (mSubscribed) {
            if (!mAutoRenewEnabled) {
                titleId = R.string.subscription_resignup_prompt;
            } else {
                titleId = R.string.subscription_update_prompt;
            }
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Row 0 starts checked, but that does not set mSelectedSubscriptionPeriod, so pressing
        // Continue without tapping a row relies on the first-SKU fallback in initiatePurchaseFlow.
        // Rows and both buttons all route to onClick(DialogInterface, int).
        dialogBuilder.setTitle(titleId).setSingleChoiceItems(valueSet, 0, this)
                .setPositiveButton(R.string.subscription_prompt_continue, this)
                .setNegativeButton(R.string.subscription_prompt_cancel, this);

        dialogBuilder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Step 1: Create BillingClient object and start connection
        if (((IMainApp) getApplication()).getMainAppController().getPaywallManager() != null) {
            billingDataSource = BillingDataSource.getInstance();
            billingDataSource.startSetup(this, new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Purchases are queried whatever result code setup returned; only an OK query
                    // updates the subscription fields.
                    billingDataSource.queryPurchases(new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult paywallResult, List<Purchase> purchases) {

                            if (paywallResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Cleared first so the emptiness check below can tell whether the
                                // scan found a match.
                                accessToApp = "";

                                List<String> skuList = getValidAccessSkusList();

                                // The first purchase that is in PURCHASED state and carries an
                                // access SKU wins; pending purchases do not count.
                                for (Purchase purchase : purchases) {
                                    boolean isPurchased = (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                                    ArrayList<String> purchased = purchase.getSkus();
                                    String s = isValidSubscription(purchased, skuList, isPurchased);

                                    if (s != null) {
                                        accessToApp = s;
                                        mAutoRenewEnabled = purchase.isAutoRenewing();
                                        mSubscribed = true;
                                        break;
                                    }
                                }

                                // No qualifying purchase: store the sentinel and clear both flags,
                                // which the dialog and initiatePurchaseFlow treat as not
                                // subscribed.
                                if (TextUtils.isEmpty(accessToApp)) {
                                    accessToApp = "Not Subscribed";
                                    mAutoRenewEnabled = false;
                                    mSubscribed = false;
                                }

                            }
                        }
                    });
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            }, new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    Log.d("thankyouScreenCheck", "BillingBaseActivity- onPurchasesUpdated");
                    // Only the first purchase of an update is handled; a null or empty list is
                    // ignored.
                    if (purchases != null && !purchases.isEmpty()) {
                        if (!purchases.isEmpty()) {
                            handlePurchase(purchases.get(0));
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the first SKU of the purchase that is also an access SKU, or null. For example,
     * purchased [x, y] with access [y] and isPurchased true gives y. isPurchased false gives null
     * for any lists.
     */
    private String isValidSubscription(List<String> purchased, List<String> skuList, boolean isPurchased) {
        for (String d : purchased) {
            if (skuList.contains(d) && isPurchased) {
                return d;
            }
        }
        return null;
    }

    /**
     * Acknowledges a new purchase and continues in onPurchaseFinished only from the
     * acknowledgement callback, whatever its result code. A purchase that is pending or already
     * acknowledged goes no further here, so it does not update local state.
     */
    void handlePurchase(Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new
                AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        onPurchaseFinished(purchase);
                    }
                };
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingDataSource.getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Only the purchase's first SKU is checked against the purchasable list. A match records the
     * subscription in local storage and in the fields, clears the wait screen, asks PaywallHelper
     * to verify the device subscription, then lets the subclass show the post-purchase screen.
     */
    private void onPurchaseFinished(Purchase purchase) {
        Log.d("BillingTest", "onPurchaseFinished called from BillingBaseActivity");
        Log.d("thankyouScreenCheck", "onPurchaseFinished called from BillingBaseActivity");
        if (getValidPurchaseSkusList().contains(purchase.getSkus().get(0))) {
            PaywallHelper.getInstance().updateLocalStrorage(purchase, false, false);
            mSubscribed = true;
            mAutoRenewEnabled = purchase.isAutoRenewing();
            accessToApp = purchase.getSkus().get(0);
            setWaitScreen(false);
            PaywallHelper.getInstance().verifyDeviceSubscriptionIfNeeded();

            // Prompt to log in or show thank you
            if (!PaywallHelper.getInstance().isUserLoggedIn()) {
                updateUIPromptingLoginPostPurchase();
            } else {
                updateUIWithThankYou();
            }
        }
    }

    protected abstract void updateUIWithThankYou();

    protected abstract void updateUIPromptingLoginPostPurchase();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the rows and buttons of the dialog from startBuySubscriptionFlow. Row indexes start
     * at 0 while the button constants are negative, so the first branch catches only rows. A row
     * tap stores that row's SKU text for the Continue button to use.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0 && which < getValidPurchaseSkusList().size()) {
            mSelectedSubscriptionPeriod = String.valueOf(((AlertDialog) dialog).getListView().getItemAtPosition(which));
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            initiatePurchaseFlow();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
        } else {
            LogUtil.e(TAG, "Paywall: Unknown button clicked in subscription dialog: "
                    + which);
        }
    }

    /**
     * Starts billing for the selected SKU, defaulting to the first purchasable SKU, or to empty if
     * there are none.
     */
    private void initiatePurchaseFlow() {
        List<String> oldSkus = null;
        if (TextUtils.isEmpty(mSelectedSubscriptionPeriod)) {
            mSelectedSubscriptionPeriod = getValidPurchaseSkusList().size() > 0 ? getValidPurchaseSkusList().get(0) : "";
        }
        if (!TextUtils.isEmpty(accessToApp) && !TextUtils.equals(accessToApp, "Not Subscribed")){
            if (!accessToApp.equals(mSelectedSubscriptionPeriod)) {
                oldSkus = new ArrayList<>();
                oldSkus.add(accessToApp);
            }
        }
        LogUtil.d(TAG, "Paywall: Launching purchase flow");
        billingDataSource.launchPurchaseFlow(this, mSelectedSubscriptionPeriod);
        // Cleared so that a later flow does not reuse this choice.
        mSelectedSubscriptionPeriod = "";
    }


    /**
     * Fetches details for the purchasable SKUs and passes a filtered list to the listener. The
     * listener is called only when the query returns OK. An exception thrown while starting the
     * query is logged and swallowed, and the listener is not called.
     */
    @Override
    public void subsOptionsGetDetails(IapResponseListener listener) {
        try {
            Log.d("BillingTest", "watiscreen true");
            billingDataSource.queryInventory(getValidPurchaseSkusList(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                    Log.d("BillingTest", "watiscreen false");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<SkuDetails> skuDetailList = new ArrayList<SkuDetails>();
                        List<String> skuList = getValidPurchaseSkusList();
                        for (SkuDetails d : skuDetails) {
                            // With auto-renew on, the SKU already owned is dropped: purchasable
                            // [m, y] with accessToApp m gives [y]. Details for SKUs outside the
                            // purchasable list are dropped as well.
                            if (mAutoRenewEnabled &&  d.getSku().equals(accessToApp))
                                continue;
                            if (skuList.contains(d.getSku())) {
                                skuDetailList.add(d);
                            }
                        }
                        // The data source receives the full unfiltered response, not only the
                        // entries offered to the listener.
                        billingDataSource.addSkuDetails(skuDetails);
                        if (listener != null) {
                            Log.d("BillingTest", "response ok" + skuDetailList.toString());
                            listener.onSuccess(skuDetailList);
                        }
                    }
                }
            });

        } catch (Exception e) {
            Log.d("BillingTest", "watiscreen false with exception" + e.getMessage());
        }
    }

    /**
     * Called from the fragment with the tapped SKU. The selection must be set before
     * initiatePurchaseFlow reads it, and the click is tracked after the launch.
     */
    @Override
    public void subsOptionsPurchase(String selectedSkuString) {
        mSelectedSubscriptionPeriod = selectedSkuString;
        initiatePurchaseFlow();
        ((IMainApp) getApplication()).getMainAppController().getPaywallManager().trackSubscriptionClicked();
    }

    @Override
    public void subsOptionsLearnMore() {
        String title = getString(R.string.subscription_options_action_learn_more);
        String message = getString(R.string.subscription_options_learn_more);
        openConfirmationDialogFragment(title, message, null, null);
    }

    public abstract void alert(String message);

    public abstract void complain(String message);

    public abstract void setWaitScreen(boolean set);

    /**
     * A factory subclasses can override; BlockingActivity opens whatever fragment it returns.
     */
    protected BuySubscriptionFragment buySubscriptionFragment() {
        return BuySubscriptionFragment.newInstance();
    }


    /**
     * Reads the paywall manager's purchasable SKUs, substituting an empty list for null so callers
     * can use size, get and contains directly. A paywall manager must exist.
     */
    private List<String> getValidPurchaseSkusList() {
        IMainApp mainApp = (IMainApp) getApplication();
        List<String> arrayList = mainApp.getMainAppController().getPaywallManager().getAvailableSkusForPurchase() != null
                ? mainApp.getMainAppController().getPaywallManager().getAvailableSkusForPurchase() : new ArrayList<>();
        return arrayList;
    }

    /**
     * Same as above, but for the SKUs that grant access; it is used when scanning existing
     * purchases.
     */
    private List<String> getValidAccessSkusList() {
        IMainApp mainApp = (IMainApp) getApplication();
        List<String> arrayList = mainApp.getMainAppController().getPaywallManager().getAvailableSkusForAccess() != null
                ? mainApp.getMainAppController().getPaywallManager().getAvailableSkusForAccess() : new ArrayList<>();
        return arrayList;
    }
}
