/*
 * Shows the registration form and checks every field when the register button is pressed, then
 * hands a valid form to the host activity as an e-mail LoginHelper. The host must implement
 * Interaction. It supplies the password pattern, shows progress, and later calls updateUI to end
 * that progress. Validation marks each failing field with its own error before deciding, and the
 * button stays disabled while a request is running.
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

import com.google.android.material.textfield.TextInputLayout;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;
import com.selrator.utils.Utils;

import java.util.regex.Pattern;

/**
 * The registration form: first and last name, e-mail, password and zip code. A valid form is
 * handed to the host, which shows progress until it calls updateUI.
 */
public class EmailRegistrationFragment extends Fragment {

    /**
     * The host activity must implement this, since onAttach casts the context to it through
     * Utils.castOrThrow.
     */
    public interface Interaction {
        void connectForResgistration(LoginHelper loginHelper);
        Pattern getRegistrationPasswordPatternFromClient();
        void showProgress(boolean show);
    }

    private Interaction interaction;
    private TextInputLayout firstName;
    private TextInputLayout lastName;
    private TextInputLayout email;
    private TextInputLayout password;
    private TextInputLayout zipCode;
    private Button registerButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        interaction = Utils.castOrThrow(context, Interaction.class);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is set in both overloads, so it is set whichever one the platform calls.
        interaction = Utils.castOrThrow(activity, Interaction.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment holds no reference to a detached activity. The click
        // handler and updateUI both call interaction, so they must not run after detach.
        interaction = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstName = view.findViewById(R.id.first_name_input_layout);
        lastName = view.findViewById(R.id.last_name_input_layout);
        email = view.findViewById(R.id.email_input_layout);
        password = view.findViewById(R.id.pass_input_layout);
        zipCode = view.findViewById(R.id.zip_input_layout);
        registerButton = view.findViewById(R.id.action_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses &= instead of && so that every field is validated and shows its own error,
                // even after an earlier field has failed.
                boolean valid = validate(firstName, null, R.string.login_field_cannot_be_blank);
                valid &= validate(lastName, null, R.string.login_field_cannot_be_blank);
                valid &= validate(email, Common.emailPattern, R.string.invalid_email_address);
                // The password pattern is fetched from the host each time the button is pressed.
                valid &= validate(password, interaction.getRegistrationPasswordPatternFromClient(), R.string.invalid_password);
                valid &= validate(zipCode, null, R.string.login_field_cannot_be_blank);
                if (valid) {
                    ((IMainApp) getActivity().getApplication()).getMainAppController().getPaywallManager().trackRegistrationAttempt();
                    Utils.hideKeyboard(getActivity());
                    // Starts progress and disables the button before the form is handed off. The
                    // empty label keeps the button text, and the host ends the progress by calling
                    // updateUI(false, ...).
                    updateUI(true, "");
                    // The fields go on exactly as typed, untrimmed. Validation trims only to test
                    // whether a field is blank.
                    interaction.connectForResgistration(new LoginHelper(text(firstName), text(lastName), text(email), text(password), text(zipCode)));
                }
            }
        });
    }

    /**
     * Shows or ends the progress; a non-empty label replaces the register button's.
     */
    public void updateUI(boolean isProgress, String label) {
        interaction.showProgress(isProgress);
        registerButton.setEnabled(!isProgress);
        if (!TextUtils.isEmpty(label)) {
            registerButton.setText(label);
        }
    }

    /**
     * A blank field, or one that does not match the pattern, shows the error and fails.
     */
    private boolean validate(TextInputLayout field, Pattern pattern, int errorId) {
        String value = text(field);
        // A value of only whitespace counts as blank, so it gets the blank message rather than
        // errorId. A null pattern lets any non-blank value pass. For example, a password "abc"
        // that does not match the host's pattern gets invalid_password, while "   " gets
        // login_field_cannot_be_blank.
        boolean blank = TextUtils.isEmpty(value.trim());
        boolean valid = !blank && (pattern == null || pattern.matcher(value).matches());
        // Setting null clears an earlier error once the field has been corrected.
        field.setError(valid ? null : getString(blank ? R.string.login_field_cannot_be_blank : errorId));
        return valid;
    }

    private static String text(TextInputLayout field) {
        // Each input layout is expected to wrap an EditText.
        return field.getEditText().getText().toString();
    }
}
