/*
 * Shows the account registration screen. As soon as the view exists it registers an email
 * LoginHelper with the host, then offers a link to switch to log-in. When the paywall manager asks
 * for it, it also fills a create-account description containing tappable terms-of-service and
 * privacy-policy links. The host is obtained as an Interaction when the fragment attaches and is
 * released on detach, and onViewCreated and the click handlers call it directly.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.main.paywall.TextFormatter;
import com.main.paywall.login.LoginHelper;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;
import com.selrator.utils.Intents;
import com.selrator.utils.Utils;

public class RegistrationFragment extends Fragment {

    /**
     * Assigned in both onAttach overloads and set back to null in onDetach.
     */
    private Interaction interaction;
    private View registrationVariantsContainer;

    public interface Interaction {
        void gotoLogin();
        void registerWith(LoginHelper loginHelper);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is converted through Utils.castOrThrow here. The later calls on interaction
        // make no null check of their own.
        interaction = Utils.castOrThrow(context, Interaction.class);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        interaction = Utils.castOrThrow(activity, Interaction.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer points at the activity.
        interaction = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registrationVariantsContainer = view.findViewById(R.id.registration_variants);

        // Runs on every view creation, before any user action, so the host always receives the
        // email provider first.
        interaction.registerWith(new LoginHelper(LoginHelper.Provider.EMAIL));

        TextView haveAccountTextView = view.findViewById(R.id.action_have_account);
        // The click listener sits on the whole text view, so tapping either part of the sign-in
        // text switches to log-in.
        haveAccountTextView.setText(makeSignInText());
        haveAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoLogin();
            }
        });

        // Create account description.
        TextView createAccountDescTextView = view.findViewById(R.id.create_account_desc);
        // Without this flag from the paywall manager, the description view keeps whatever text the
        // layout gives it and has no links.
        if (((IMainApp) getActivity().getApplication()).getMainAppController()
                .getPaywallManager().shouldSetupAccountDescriptionsInRegistration()) {
            setUpCreateAccountDesc(createAccountDescTextView);
        }
    }

    /**
     * Builds the sign-in prompt from two string resources. The first part uses a style with color
     * 0, and the second uses the link color with the extra true argument.
     */
    private CharSequence makeSignInText() {
        TextFormatter.TextStyle signPart1 = new TextFormatter.TextStyle(0,
                false, 0);
        TextFormatter.TextStyle signPart2 = new TextFormatter.TextStyle(
                ContextCompat.getColor(getActivity(), R.color.link),
                false, 0, true);

        return new TextFormatter()
                .parts(getString(R.string.login_have_account_part1), getString(R.string.login_have_account_part2))
                .format(signPart1, signPart2);
    }

    /**
     * Joins four description strings and a closing period into one text. The second part opens the
     * terms-of-service URL and the fourth opens the privacy-policy URL. Both URLs are read once
     * into final locals so the span callbacks can capture them, and an empty URL makes its link
     * tap do nothing.
     */
    private void setUpCreateAccountDesc(TextView textView) {
        String description1 = getString(R.string.login_create_account_desc1);
        String description2 = getString(R.string.login_create_account_desc2);
        String description3 = getString(R.string.login_create_account_desc3);
        final String description4 = getString(R.string.login_create_account_desc4);
        final String termsOfServiceUrl = getString(R.string.terms_of_service_url);
        final String privacyPolicyUrl = getString(R.string.privacy_and_terms_url);

        TextFormatter.TextStyle plainStyle = new TextFormatter.TextStyle(0, false, 0);
        TextFormatter.TextStyle termsLinkStyle = new TextFormatter.TextStyle(
                ContextCompat.getColor(getActivity(), R.color.link),
                false, 0, true,
                new TextFormatter.ClickableSpanCallback() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(termsOfServiceUrl)) {
                    Intents.openWeb(getActivity(), termsOfServiceUrl);
                }
            }
        });
        TextFormatter.TextStyle privacyLinkStyle = new TextFormatter.TextStyle(
                ContextCompat.getColor(getActivity(), R.color.link),
                false, 0, true,
                new TextFormatter.ClickableSpanCallback() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                    Intents.openWeb(getActivity(), privacyPolicyUrl);
                }
            }
        });

        // Parts and styles line up by position: description1, description3 and the period are
        // plain, description2 carries the terms link and description4 carries the privacy link.
        textView.setText(new TextFormatter()
                .parts(description1, description2, description3, description4, ".")
                .format(plainStyle, termsLinkStyle, plainStyle, privacyLinkStyle, plainStyle));
        // Without LinkMovementMethod the text view does not pass taps on to the clickable spans,
        // so neither link would open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
