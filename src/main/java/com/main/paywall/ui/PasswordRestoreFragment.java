/*
 * Shows the password-restore screen: an email field with a submit action, plus cancel,
 * back-to-login and sign-up links that hand control to the host through Interaction. A submit
 * click validates the email and either passes it to the host or pushes an error into a subject. A
 * combineLatest of the email text and an error stream, built from focus-loss validation merged
 * with that subject, enables the submit view only while the text is non-empty and no error is
 * pending. After the host has handled the request, it calls submittedEmailForPassportRestore to
 * swap the submit area for the success area.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.main.paywall.TextFormatter;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.design.widget.AutoResetTextInputLayout;
import com.selrator.maincontroller.R;
import com.selrator.utils.RxBindings;
import com.selrator.utils.Utils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

public class PasswordRestoreFragment extends Fragment {
	public interface Interaction {
		void setTitle(String title);
		void gotoLogin();
		void gotoSignUp();
		void submitEmailForPasswordRestore(String email);
		void cancelRegistration();
	}

	// controls
	private AutoResetTextInputLayout emailView;
	private View submitContainer;
	private View successContainer;
	private View submitView;

	// state
	private BehaviorSubject<String> mEmailValidations = BehaviorSubject.create((String)null);
	private Interaction interaction;
	private Subscription subscription = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
		// Called before the field is nulled; reordering the two lines would make this call fail.
		interaction.setTitle(null);
		interaction = null;
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((IMainApp)(getActivity().getApplication())).getMainAppController().getPaywallManager().trackForgotPasswordView();

		return inflater.inflate(R.layout.fragment_password_restore, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		emailView = view.findViewById(R.id.email_input_layout);
		submitContainer = view.findViewById(R.id.submit_container);
		successContainer = view.findViewById(R.id.success_container);
		submitView = view.findViewById(R.id.action_submit);
		// Each new view starts in the submit state, even if a previous view had reached the
		// success state.
		submitContainer.setVisibility(View.VISIBLE);
		successContainer.setVisibility(View.GONE);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateEmail also writes the error onto the field when the email is invalid, so
				// this branch only has to update the submit state.
				if (validateEmail()) {
					mEmailValidations.onNext(null);
					Utils.hideKeyboard(getActivity());
					interaction.submitEmailForPasswordRestore(emailView.getEditText().getText().toString());
				}
				else {
					mEmailValidations.onNext(getString(R.string.invalid_email_address));
				}
			}
		});

		// cancel button
		View cancel = view.findViewById(R.id.action_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					interaction.cancelRegistration();
			}
		});
		// style it
		if (cancel instanceof TextView) {
			// Styled only when the cancel view is a TextView; its single part takes the underline
			// style.
			TextFormatter.TextStyle underlineFormat = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.underline), false, 0, true);
			((TextView)cancel).setText(new TextFormatter().parts(getString(R.string.login_restore_cancel))
					.format(underlineFormat));
		}

		// backwards to login
		View login = view.findViewById(R.id.action_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interaction.gotoLogin();
			}
		});

		// forwards to signup
		TextView registerButton = view.findViewById(R.id.action_sign_up);
		registerButton.setText(makeSignUpText());
		registerButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			interaction.gotoSignUp();
		}
		});

		// update state reflecting validated email
		subscription = Observable.combineLatest(RxBindings.textChanges(emailView.getEditText())
				                                .doOnNext(new Action1<CharSequence>() {
					                                @Override
					                                public void call(CharSequence s) {
						                                mEmailValidations.onNext(null);
					                                }
				                                }),
						RxBindings.focusChanges(emailView.getEditText())
								.filter(new Func1<Boolean, Boolean>() {
									// Focus gains are dropped, so the message changes only when
									// the field loses focus, and stays unchanged until the next
									// loss or edit.
									@Override
									public Boolean call(Boolean focused) {
										// only show on focus-lost
										return !focused;
									}
								})
								.map(new Func1<Boolean, String>() {
									// Unlike the login screen, empty text counts as invalid here.
									// Example: leaving the field with "" yields
									// invalid_email_address and disables submit; typing one
									// character pushes null through the subject and re-enables
									// submit.
									@Override
									public String call(Boolean focused) {
										// show validation errors after the first focus-lost event
										boolean valid = validateEmail();
										return (valid) ? null : getString(R.string.invalid_email_address);
									}
								}).mergeWith(mEmailValidations), new Func2<CharSequence, String, ViewState>() {
					// The subject's initial null gives the error side a value at once, so the
					// first snapshot waits only on the text stream.
					@Override
					public ViewState call(CharSequence emailText, String emailValidationMessage) {
						ViewState viewState = new ViewState();
						viewState.emailText = emailText;
						viewState.emailValidationMessage = emailValidationMessage;
						return viewState;
					}
				}).subscribe(new Action1<ViewState>() {
					 @Override
					 public void call(ViewState viewState) {
						 // Drives only the submit view's enabled state; the visible field error is
						 // set directly by validateEmail.
						 submitView.setEnabled(viewState.isSubmitEnabled());
					 }
				 });
	}

	private boolean validateEmail() {
		CharSequence emailText = (emailView.getEditText() == null) ? "" : emailView.getEditText().getText();
		// An empty or non-matching email fails; matches() requires the whole text to fit the
		// pattern.
		boolean valid = !TextUtils.isEmpty(emailText) && Common.emailPattern.matcher(emailText).matches();
		if (!valid) {
			emailView.setError(getString(R.string.invalid_email_address));
		}
		return valid;
	}

	/**
	 * Hides the form and shows the success message. It touches views set in onViewCreated, so it
	 * is meant for a fragment whose view exists.
	 */
	public void submittedEmailForPassportRestore() {
		submitContainer.setVisibility(View.GONE);
		successContainer.setVisibility(View.VISIBLE);
	}

	// state: enabled if email is valid, and no errors
	class ViewState {
		CharSequence emailText;
		String emailValidationMessage;

		boolean isSubmitEnabled() {
			return !TextUtils.isEmpty(emailText)
					       && emailValidationMessage == null;
		}
	}

	/**
	 * The same two-part sign-up text as on the login screen: plain lead-in followed by a
	 * link-styled part.
	 */
	private CharSequence makeSignUpText() {
		TextFormatter.TextStyle defaultFormat = new TextFormatter.TextStyle(0, false, 0);
		TextFormatter.TextStyle linkFormat = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.link), false, 0, true);

		TextFormatter tf = new TextFormatter()
				                   .parts(getString(R.string.login_create_account_part1),
						                        getString(R.string.login_create_account_part2));
		return tf.format(defaultFormat, linkFormat);
	}
}
