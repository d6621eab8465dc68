/*
 * Shows up to two subscription offers, with terms text and a learn-more link, and forwards taps to
 * the hosting activity. The host must implement FragmentInteraction. onAttach stores the host,
 * onViewCreated asks it for SKU details with this fragment as the IapResponseListener, and
 * onSuccess fills the views from the returned list. The first entry fills the monthly slot and the
 * second fills the yearly slot, which is made visible only then. Clicks send the SKU at the
 * matching index back through subsOptionsPurchase.
 */
package com.main.paywall.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.SkuDetails;
import com.main.paywall.IapResponseListener;
import com.main.paywall.TextFormatter;
import com.selrator.BaseFragmentActivity;
import com.selrator.maincontroller.R;

import java.util.List;

public class BuySubscriptionFragment extends Fragment implements View.OnClickListener, IapResponseListener, BaseFragmentActivity.FragmentInfoProvider {

    TextView actionMonthly;
    TextView actionMonthlyDesc;
    TextView actionYearly;
    TextView tvCancelAnyTime;
    TextView termsMessage;
    TextView accessMessage;

    /**
     * Details last delivered to onSuccess; index 0 backs the monthly button and index 1 backs the
     * yearly button.
     */
    List<SkuDetails> mDetails;
    /**
     * Null until attached to an activity implementing FragmentInteraction, and null again after
     * onDetach.
     */
    private FragmentInteraction listener;

    public BuySubscriptionFragment() {
    }

    public static BuySubscriptionFragment newInstance() {
        Log.d("BillingTest","new Instance");
        return new BuySubscriptionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionMonthly = view.findViewById(R.id.action_monthly);
        actionMonthlyDesc = view.findViewById(R.id.action_monthly_desc);
        actionYearly = view.findViewById(R.id.action_yearly);
        termsMessage = view.findViewById(R.id.terms_message);
        accessMessage = view.findViewById(R.id.access_message);
        tvCancelAnyTime = view.findViewById(R.id.tv_cancel_any_time);
        TextView actionLearnMore = view.findViewById(R.id.action_learn_more);

        actionLearnMore.setText(makeLearnMoreText());

        actionMonthly.setOnClickListener(this);
        actionYearly.setOnClickListener(this);
        actionLearnMore.setOnClickListener(this);

        // Requests details as soon as the views exist so onSuccess has them to fill; this needs
        // the host to implement FragmentInteraction.
        listener.subsOptionsGetDetails(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteraction) {
            this.listener = (FragmentInteraction) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        Log.d("BillingTest",  "onDetach called");
    }

    /**
     * Renders the learn-more label in the primary colour, not bold, using TextFormatter.
     */
    private CharSequence makeLearnMoreText() {
        TextFormatter.TextStyle textStyle = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.primary), false, 0);
        TextFormatter formatter = new TextFormatter();
        return formatter.parts(getString(R.string.subscription_options_action_learn_more)).format(textStyle);
    }

    private CharSequence makeActionsText(String... parts) {
        TextFormatter.TextStyle titleStyle = new TextFormatter.TextStyle(0, true, 0);
        TextFormatter.TextStyle subtitleStyle = new TextFormatter.TextStyle(0, false, 0.875f);
        return new TextFormatter().parts(parts).format(titleStyle, subtitleStyle);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_learn_more) {
            listener.subsOptionsLearnMore();
        } else if (id == R.id.action_monthly) {
            // Ignored until details arrive, so a tap before onSuccess does nothing.
            if(mDetails != null && !mDetails.isEmpty() && mDetails.get(0).getSku()!= null)
                listener.subsOptionsPurchase(mDetails.get(0).getSku());
        } else if (id == R.id.action_yearly) {
            if(mDetails != null && !mDetails.isEmpty() && mDetails.get(1).getSku()!= null)
                listener.subsOptionsPurchase(mDetails.get(1).getSku());
        }
    }

    @Override
    public void onSuccess(List<SkuDetails> skuDetailList) {
        // The details callback can arrive after the fragment has left its activity. getString and
        // the toast need the activity, so the update is dropped in that case.
        if (getActivity() == null) {
            Log.d("BillingTest", "Activity null");
            return;
        }
        if (skuDetailList != null) {
            if (skuDetailList.size() > 0) {
                mDetails = skuDetailList;
                for (int i = 0; i<skuDetailList.size(); i++) {
                    SkuDetails skuDetails = skuDetailList.get(i);
                    String currency = skuDetails.getPriceCurrencyCode();
                    // The terms and access views are shared, so each pass overwrites them, and the
                    // last entry's currency and trial state are what remain shown.
                    String cancelTerms = getString(R.string.subscription_options_terms_msg).replace("%s", currency);
                    termsMessage.setText(cancelTerms);

                    String title = skuDetails.getTitle() + ": " + skuDetails.getPrice();
                    String desc = skuDetails.getDescription();
                    String price = skuDetails.getPrice();
                    // P1M is the one-month period code. A title "Plan" priced "$5" becomes "Plan:
                    // $5/month*", and the price becomes "$5/month". Other periods get only the
                    // asterisk.
                    if (skuDetails.getSubscriptionPeriod().equals("P1M")) {
                        title = title + "/month*";
                        price = price + "/month";
                    } else {
                        title = title + "*";
                    }
                    Log.d("BillingTest", "title is " + title);

                    // A non-empty free-trial period switches to the limited-access message and
                    // fills the cancel-anytime line with the price, for example "$5/month".
                    if (!TextUtils.isEmpty(skuDetails.getFreeTrialPeriod())) {
                        String terms = getString(R.string.subscription_options_access_limited_msg);
                        String cancelAnytime = getString(R.string.subscription_price_append).replace("%s", price);
                        accessMessage.setText(terms);
                        tvCancelAnyTime.setText(cancelAnytime);

                    } else {
                        accessMessage.setText(R.string.subscription_options_subscribe_msg);
                    }
                    Log.d("BillingTest", "Titile is " + title + "desc is " + desc);
                    // Only the first two entries reach the buttons; later entries still change the
                    // shared terms and access text.
                    if (i == 0) {
                        actionMonthlyDesc.setText(desc);
                        actionMonthly.setText(title);
                        Log.d("BillingTest", "Text set to actionMonthly");
                    } else if (i == 1){
                        actionYearly.setText(title);
                        actionYearly.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // An empty list shows a toast; a null list changes nothing.
                Toast toast = Toast.makeText(getActivity(), "No subscriptions available", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

    }

    /**
     * Errors are not shown, so the views keep their layout text.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public String getFragmentTag() {
        return "buy-subscription-fragment";
    }

    /**
     * Callbacks the host activity provides; BillingBaseActivity implements them.
     */
    public interface FragmentInteraction {
        void subsOptionsGetDetails(IapResponseListener listener);
        void subsOptionsPurchase(String sku);
        void subsOptionsLearnMore();

    }

}
