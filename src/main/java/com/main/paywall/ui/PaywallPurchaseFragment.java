/*
 * Shows the blocking screen that asks a reader to buy a subscription or log in, picking its
 * headline and body text from the blocking view type passed in the fragment arguments. The static
 * factory stores that type in the arguments bundle. onCreateView reads it back and uses fixed
 * string resources for subscriber-only and special-section content, or the paywall configuration's
 * limit-reached texts for anything else. onViewCreated wires the purchase and log-in taps to the
 * host activity, which is held through a weak reference, so every use first checks both the
 * reference and its target.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.main.paywall.PaywallConfig;
import com.main.paywall.TextFormatter;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.selrator.config.IConfigManager;
import com.selrator.maincontroller.R;

import java.lang.ref.WeakReference;

public class PaywallPurchaseFragment extends Fragment {

    /**
     * Bundle key that instance() writes the blocking view type under and onCreateView reads it
     * back from.
     */
    private static final String VIEW_TYPE_PARAM = "view_type";

    /**
     * Weak so the fragment does not keep its host alive. It stays null when the host does not
     * implement Interaction; then both taps do nothing and the logged-in state is never applied.
     */
    private WeakReference<PaywallPurchaseFragment.Interaction> interactionListener;

    /**
     * Callbacks the host activity implements: isLoggedIn decides whether the log-in link is shown
     * disabled, and the other two run on the matching taps.
     */
    public interface Interaction {
        boolean isLoggedIn();
        void gotoPurchaseSubscription();
        void gotoLogIn();
    }

    /**
     * Putting the type in the arguments bundle lets it survive fragment re-creation. A null type
     * is neither subscriber-only nor special-section, so onCreateView falls through to the
     * config-driven texts.
     */
    public static PaywallPurchaseFragment instance(Common.BlockingViewType blockingViewType) {
        Bundle b = new Bundle();
        b.putSerializable(VIEW_TYPE_PARAM, blockingViewType);
        PaywallPurchaseFragment fragment = new PaywallPurchaseFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The listener is captured before super runs, so it is already set by the time any later
        // lifecycle callback reads it.
        if (context instanceof PaywallPurchaseFragment.Interaction) {
            interactionListener = new WeakReference<>((PaywallPurchaseFragment.Interaction) context);
        }
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof PaywallPurchaseFragment.Interaction) {
            interactionListener = new WeakReference<>((PaywallPurchaseFragment.Interaction) activity);
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_paywall_purchase, container, false);

        TextView hitLimitLabel = view.findViewById(R.id.hit_you_limit_label);
        TextView purchaseOrLogInLabel = view.findViewById(R.id.purchase_or_login_label);

        Bundle b = getArguments();
        // With no arguments at all, both labels keep the layout's own text and the paywall
        // configuration is not read.
        if (b != null) {
            Common.BlockingViewType blockingViewType = null;
            Object object = b.get(VIEW_TYPE_PARAM);
            if (object instanceof Common.BlockingViewType) {
                blockingViewType = (Common.BlockingViewType)object;
                // Only these two types get fixed string resources; any other enum value goes to
                // the configuration texts instead.
                if (blockingViewType == Common.BlockingViewType.SubscriberOnly) {
                    hitLimitLabel.setText(getString(R.string.subscriber_only_content));
                    purchaseOrLogInLabel.setText(getString(R.string.can_purchase_monthly));
                } else if (blockingViewType == Common.BlockingViewType.SpecialSection) {
                    hitLimitLabel.setText(getString(R.string.special_content_label));
                    purchaseOrLogInLabel.setText(getString(R.string.special_content_description_label));
                } else {
                    // Configured texts replace a label only when non-empty, so the layout text
                    // remains as the fallback.
                    updateViewFromConfig(purchaseOrLogInLabel, hitLimitLabel);
                }
            } else if (object == Common.BlockingViewType.SpecialSection) {
                hitLimitLabel.setText(getString(R.string.special_content_label));
                purchaseOrLogInLabel.setText(getString(R.string.special_content_description_label));
            } else {
                updateViewFromConfig(purchaseOrLogInLabel, hitLimitLabel);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // purchase
        Button purchaseButton = view.findViewById(R.id.purchase_button);
        final TextView logInTextView = view.findViewById(R.id.log_in_textview);

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored when there is no host listener or the host has already been
                // collected.
                if (interactionListener != null && interactionListener.get() != null) {
                    interactionListener.get().gotoPurchaseSubscription();
                }
            }
        });

        logInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null && interactionListener.get() != null) {
                    interactionListener.get().gotoLogIn();
                }
            }
        });

        // The log-in text is set first so the logged-in branch below can overwrite it with the
        // logged-in message.
        logInTextView.setText(getLogInText());

        if (interactionListener != null && interactionListener.get() != null) {
            // A logged-in user gets a greyed, disabled link instead of a log-in prompt, so tapping
            // it no longer calls gotoLogIn.
            if (interactionListener.get().isLoggedIn()) {
                logInTextView.setText(getString(R.string.logged_in));
                logInTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_disabled));
                logInTextView.setEnabled(false);
            }
        }
    }

    /**
     * Uses the paywall manager's app-specific log-in text for this screen when it is non-empty.
     * Otherwise it builds one "have account" part styled with the underline color. The manager is
     * looked up twice, once for the emptiness check and once for the returned value.
     */
    private CharSequence getLogInText() {
        if (TextUtils.isEmpty(((IMainApp) getActivity().getApplication()).getMainAppController()
                .getPaywallManager().getLogInTextInPurchaseScreen(getActivity()))) {
            TextFormatter.TextStyle signPart1 = new TextFormatter.TextStyle(0,
                    false, 0);
            TextFormatter.TextStyle signPart2 = new TextFormatter.TextStyle(
                    ContextCompat.getColor(getActivity(), R.color.underline),
                    false, 0, true);
            // Only one part and one style are passed here, so the whole "have account" string
            // takes the underline-colored style.
            return new TextFormatter()
                    .parts(getString(R.string.have_account))
                    .format(signPart2);
        } else {
            return ((IMainApp) getActivity().getApplication()).getMainAppController()
                    .getPaywallManager().getLogInTextInPurchaseScreen(getActivity());
        }
    }

    /**
     * Does nothing when the fragment has no activity or it is finishing, when there is no config
     * manager, or when the app config has no paywall section. Each label is changed independently:
     * for example, an empty title with a non-empty text updates only purchaseOrLogInLabel.
     */
    private void updateViewFromConfig(TextView purchaseOrLogInLabel, TextView hitLimitLabel) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            IConfigManager configManager = ((IMainApp) getActivity().getApplicationContext()).getConfigManager();
            if (configManager != null) {
                // The config manager's result is cast to AppConfig to reach its paywall section.
                AppConfig appConfig = (AppConfig) configManager.getAppConfig();
                PaywallConfig paywallConfig = appConfig.getPaywall();
                if (paywallConfig != null) {
                    String limitReachedTitle = paywallConfig.getLimitReachedTitle();
                    String limitReachedText = paywallConfig.getLimitReachedText();
                    // Update title based on config.
                    if (!TextUtils.isEmpty(limitReachedTitle) && hitLimitLabel != null) {
                        hitLimitLabel.setText(limitReachedTitle);
                    }
                    // Update text based on config.
                    if (!TextUtils.isEmpty(limitReachedText) && purchaseOrLogInLabel != null) {
                        purchaseOrLogInLabel.setText(limitReachedText);
                    }
                }
            }
        }
    }
}
