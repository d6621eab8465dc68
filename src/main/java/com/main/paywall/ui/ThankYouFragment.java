/*
 * Renders one of five thank-you variants, chosen by an integer screen type from the arguments and
 * 3 when the arguments carry none. Variant 0 offers a purchase, 2 and 4 offer log-in or
 * registration, and 1 and 3 show a done button. onViewCreated looks up every view, then
 * initializeViews sets the texts, the visibility and which buttons get this fragment as their
 * click listener. onClick maps the tapped id to a call on the host's Interaction. The paywall
 * manager can override the descriptions of variants 1 and 3 and decides whether a skip link
 * appears.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.main.paywall.TextFormatter;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;

public class ThankYouFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when the host implements Interaction, and cleared on detach.
     */
    private Interaction listener;

    TextView title;
    TextView description;
    Button login;
    Button register;
    TextView skip;
    TextView skipBelowRegister;
    Button purchase;
    Button done;
    LinearLayout loginContainer;
    ProgressBar progressBar;

    public final static String PARAM_SCREEN_TYPE = "param_screenType";

    /**
     * Stays at the int default 0, the purchase variant, when the fragment has no arguments.
     */
    int screenType;

    /**
     * The screen type travels in the arguments bundle, so it survives fragment re-creation.
     */
    public static ThankYouFragment newInstance(int screenType) {
        ThankYouFragment fragment = new ThankYouFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SCREEN_TYPE, screenType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_thankyou, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.generic_title);
        description = view.findViewById(R.id.description_text);

        login = view.findViewById(R.id.login_link);
        register = view.findViewById(R.id.register_link);
        purchase = view.findViewById(R.id.purchase_link);
        done = view.findViewById(R.id.done_link);
        skip = view.findViewById(R.id.skip_text);
        skipBelowRegister = view.findViewById(R.id.skip_text_below_register);
        loginContainer = view.findViewById(R.id.login_container);
        progressBar = view.findViewById(R.id.progress);

        Bundle args = getArguments();
        if (args != null) {
            // A bundle without the key yields 3, the generic variant.
            screenType = args.getInt(PARAM_SCREEN_TYPE, 3);
        }

        // The progress bar starts hidden for every variant.
        progressBar.setVisibility(View.GONE);

        initializeViews();
    }

    private void initializeViews(){

        // Texts start empty, so an unknown type such as 7 reaches the default branch and shows a
        // blank but visible title and description with no button listeners attached.
        String titletext="";
        String descriptiontext ="";

        switch (screenType) {
            case 0:
                titletext = getString(R.string.thankyou_title_logged_in_not_subscribed);
                descriptiontext = getString(R.string.thankyou_text_logged_in_not_subscribed);
                loginContainer.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                purchase.setVisibility(View.VISIBLE);
                // Only views given this fragment as listener reach onClick, so each case wires
                // just the buttons it makes visible.
                purchase.setOnClickListener(this);
                setUpSkip(skip);
                break;
            case 2:
                titletext = getString(R.string.thankyou_title_subscribed_not_logged_in);
                descriptiontext = getString(R.string.thankyou_text_subscribed_not_logged_in);
                loginContainer.setVisibility(View.VISIBLE);
                purchase.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                login.setOnClickListener(this);
                register.setOnClickListener(this);
                // Variants 2 and 4 use the skip link placed below the register button; variant 0
                // uses the other one.
                setUpSkip(skipBelowRegister);
                break;
            // Same layout and listeners as variant 2, but with the reminder strings.
            case 4:
                titletext = getString(R.string.thankyou_reminder_title_subscribed_not_logged_in);
                descriptiontext = getString(R.string.thankyou_reminder_text_subscribed_not_logged_in);
                loginContainer.setVisibility(View.VISIBLE);
                purchase.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                login.setOnClickListener(this);
                register.setOnClickListener(this);
                setUpSkip(skipBelowRegister);
                break;
            case 1:

                titletext = getString(R.string.thankyou_title_logged_in_subscribed);
                descriptiontext = getString(R.string.thankyou_text_logged_in_subscribed);
                // The app-specific description replaces the default only when non-empty; the
                // paywall manager is queried once for the check and again for the value.
                if (!TextUtils.isEmpty(((IMainApp) getActivity().getApplication()).getMainAppController()
                        .getPaywallManager().getAppSpecificLoginDescriptionPostLoginForExistingSubs(getActivity(), 1))) {
                    descriptiontext = ((IMainApp) getActivity().getApplication()).getMainAppController()
                            .getPaywallManager().getAppSpecificLoginDescriptionPostLoginForExistingSubs(getActivity(), 1);
                }
                // Variants 1 and 3 never call setUpSkip, so both skip links keep the visibility
                // the layout gives them.
                loginContainer.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                done.setOnClickListener(this);
                purchase.setVisibility(View.GONE);
                break;
            case 3:
                titletext = getString(R.string.thankyou_title_generic);
                descriptiontext = getString(R.string.thankyou_text_generic);
                // Same override as variant 1, but the manager is asked with type 3.
                if (!TextUtils.isEmpty(((IMainApp) getActivity().getApplication()).getMainAppController()
                        .getPaywallManager().getAppSpecificLoginDescriptionPostLoginForExistingSubs(getActivity(),
                                3))) {
                    descriptiontext = ((IMainApp) getActivity().getApplication()).getMainAppController()
                            .getPaywallManager().getAppSpecificLoginDescriptionPostLoginForExistingSubs(getActivity(),
                                    3);
                }
                loginContainer.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                done.setOnClickListener(this);
                purchase.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);

        title.setText(titletext);
        description.setText(descriptiontext);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Interaction) {
            listener = (Interaction) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Interaction) {
            listener = (Interaction) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {

        // Done and both skip links all end in close(); the other buttons each start their own flow
        // on the host.
        int id = v.getId();
        if (id == R.id.purchase_link) {
            listener.onPurchaseFlowInitiated();
        } else if (id == R.id.register_link) {
            listener.onRegistrationFlowInitiated();
        } else if (id == R.id.login_link) {
            listener.onLoginFlowInitiated();
        } else if (id == R.id.done_link) {
            listener.close();
        } else if (id == R.id.skip_text || id == R.id.skip_text_below_register) {
            listener.close();
        }

    }

    public interface Interaction {
        void onPurchaseFlowInitiated();
        void onRegistrationFlowInitiated();
        void onLoginFlowInitiated();
        void close();
    }

    private void setUpSkip (TextView skip) {
        // The paywall manager decides whether skip is offered. When it is, the link gets
        // underline-colored text and this fragment as listener; otherwise it is hidden.
        if (((IMainApp) getActivity().getApplication()).getMainAppController().getPaywallManager().shouldShowSkipInThankyouScreen()) {
            TextFormatter.TextStyle underlineStyle = new TextFormatter.TextStyle(
                    ContextCompat.getColor(getActivity(), R.color.underline),
                    false, 0, true);
            skip.setText(new TextFormatter().parts(getString(R.string.skip))
                    .format(underlineStyle));
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(this);
        } else {
            skip.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the enabled state of all six interactive views together.
     */
    private void enableUIComponent(boolean enabled)
    {
        login.setEnabled(enabled);
        register.setEnabled(enabled);
        purchase.setEnabled(enabled);
        done.setEnabled(enabled);
        skip.setEnabled(enabled);
        skipBelowRegister.setEnabled(enabled);
    }

}
