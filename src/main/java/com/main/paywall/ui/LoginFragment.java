/*
 * Builds the login screen: an email and password form plus Google (SWG), Facebook and Twitter
 * sign-in buttons, all of which hand a LoginHelper to the host activity through Interaction.
 * onViewCreated wires two text streams and two focus-driven error streams per field. Each error
 * stream is merged with a subject that clicks and edits push into. combineLatest joins them with
 * the progress flag into a ViewState, and onViewStateChanged applies it to the login button, the
 * field errors and the host's progress display. The host must implement Interaction before views
 * exist. The subscription lives from onViewCreated until onDestroyView or onDetach.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.dorbeza.config.AccountConfig;
import com.dorbeza.config.AppConfig;
import com.main.paywall.TextFormatter;
import com.main.paywall.login.LoginHelper;
import com.main.paywall.util.Common;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.selrator.maincontroller.R;
import com.selrator.utils.RxBindings;
import com.selrator.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.subjects.BehaviorSubject;

public class LoginFragment extends Fragment {
	/**
	 * Callbacks the host activity supplies; both onAttach overloads cast the host to this type, so
	 * a host that does not implement it fails with ClassCastException at attach time.
	 */
	public interface Interaction {
		void gotoRestorePassword();
		void gotoSignUp();
		void connectForLogin(LoginHelper helper);
		void showProgress(boolean show);
		/**
		 * Read on every password check, both on focus change and on login click; a null pattern
		 * makes validateField accept any password.
		 */
		Pattern getPasswordPatternFromClient();
	}

	// controls
	private Context context;
	private TextInputLayout email;
	private TextInputLayout password;
	private Button loginButton;
	private Button sWGLoginButton;
	private Button fbLoginButton;
	private Button twitterLoginButton;

	// state
	private BehaviorSubject<String> mLoginValidation = BehaviorSubject.create((String)null);
	private BehaviorSubject<String> mPasswordValidation = BehaviorSubject.create((String)null);
	/**
	 * Starts false and turns true on any login or provider click; while true the login button
	 * stays disabled, and only updateUI sets it back.
	 */
	private BehaviorSubject<Boolean> progressChanges = BehaviorSubject.create(false);
	private Subscription subscription = null;
	private Interaction interaction;

	public LoginFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both onAttach overloads set the same two fields, so whichever one the platform calls
		// leaves the fragment wired to its host.
		interaction = (LoginFragment.Interaction)activity;
		context = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		interaction = (LoginFragment.Interaction)context;
		this.context = context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the detached host.
		interaction = null;
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view's stream goes with its views; onViewCreated builds a new one for a new view.
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((IMainApp)getActivity().getApplication()).getMainAppController().getPaywallManager().trackAuthenticationView();

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Get views
		email = view.findViewById(R.id.email_input_layout);
		password = view.findViewById(R.id.pass_input_layout);
		final TextView forgotPassword = view.findViewById(R.id.action_forgot_password);
		final TextView registerButton = view.findViewById(R.id.action_sign_up);
		// action buttons
		loginButton = view.findViewById(R.id.action_login);
		sWGLoginButton = view.findViewById(R.id.action_swg);
		fbLoginButton = view.findViewById(R.id.action_fb);
		twitterLoginButton = view.findViewById(R.id.action_twitter);

		// watch email
		Observable<CharSequence> emailTextChanges = RxBindings.textChanges(email.getEditText())
				 .doOnNext(new Action1<CharSequence>() {
					 @Override
					 public void call(CharSequence s) {
						 // text changed: clear error
						 mLoginValidation.onNext(null);
					 }
				 });

		// watch password
		Observable<CharSequence> passwordTextChanges = RxBindings.textChanges(password.getEditText())
				.doOnNext(new Action1<CharSequence>() {
					@Override
					public void call(CharSequence s) {
						// text changed: reset errors
						mPasswordValidation.onNext(null);
					}
				});

		// email validation messages
		final AtomicBoolean emailHasBeenFocused = new AtomicBoolean(false);
		// Focus gains before the first focus loss map to null. The first loss sets the flag, and
		// from then on every focus change, gain or loss, recomputes the message. Example: tap in
		// gives null; leave with "abc" gives invalid_email_address; tap back in recomputes it,
		// still invalid. Whitespace-only text gets the blank message. validateField is called with
		// true only as a fallback for that.
		Observable<String> emailValidationMessage = RxBindings.focusChanges(email.getEditText())
				.map(new Func1<Boolean, String>() {
					@Override
					public String call(Boolean focused) {
						// don't show errors until after a focus-lost first
						if (!focused || emailHasBeenFocused.get()) {
							// Set on every pass through this branch, so once true it stays true
							// for the life of this view.
							emailHasBeenFocused.set(true);

							// compute validation message
							if (TextUtils.isEmpty(email.getEditText().getText().toString().trim())) {
								return getString(R.string.login_field_cannot_be_blank);
							}

							else if (!validateField(email.getEditText(), Common.emailPattern, true)) {
								return getString(R.string.invalid_email_address);
							}
						}

						// valid
						return null;
					}
				}).mergeWith(mLoginValidation);

		// password validation messages
		final AtomicBoolean pwHasBeenFocused = new AtomicBoolean(false);
		// Same scheme as the email stream, but the pattern is fetched from the host each time, so
		// a host can change the rule between checks.
		Observable<String> passwordValidationMessage = RxBindings.focusChanges(password.getEditText())
				.map(new Func1<Boolean, String>() {
					@Override
					public String call(Boolean focused) {
						// don't show errors until after a focus-lost first
						if (!focused || pwHasBeenFocused.get()) {
							pwHasBeenFocused.set(true);

							// compute validation message
							if (TextUtils.isEmpty(password.getEditText().getText().toString().trim())) {
								return getString(R.string.login_field_cannot_be_blank);
							}
							else if (!validateField(password.getEditText(), interaction.getPasswordPatternFromClient(), true)) {
								return getString(R.string.invalid_password);
							}
						}

						// valid
						return null;
					}
				}).mergeWith(mPasswordValidation);

		// computed login button state
		subscription = Observable.combineLatest(emailTextChanges, passwordTextChanges,
				                                emailValidationMessage, passwordValidationMessage,
				                                progressChanges, new Func5<CharSequence, CharSequence, String, String, Boolean, ViewState>() {
					@Override
					public ViewState call(CharSequence emailText, CharSequence passwordText, String emailValid, String passwordValid, Boolean showProgress) {
						// combineLatest emits only after all five sources have emitted, then once
						// per change of any of them, so each keystroke produces a fresh snapshot.
						ViewState vs = new ViewState();
						vs.loginText = emailText;
						vs.passwordText = passwordText;
						vs.loginValidationMessage = emailValid;
						vs.passwordValidationMessage = passwordValid;
						vs.showProgress = showProgress;
						return vs;
					}
				}).subscribe(new Action1<ViewState>() {
					 @Override
					public void call(ViewState vs) {
						onViewStateChanged(vs);
					}
				});

		// Three parts: the middle one takes the link style, and the outer two take the default
		// style.
		forgotPassword.setText(makePasswordRestoreText());
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interaction.gotoRestorePassword();
			}
		});

		registerButton.setText(makeSignUpText());
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the host call, the activity is cast to LoginActivity, so this button works
				// only when the host is that activity.
				interaction.gotoSignUp();
				((LoginActivity)getActivity()).toggleLoginRegisterState(1);
			}
		});

		// standard email & password login
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show any errors, no biggie
				boolean emailValidated = validateField(email.getEditText(), Common.emailPattern, false);
				// Click-time checks pass false, so an empty field counts as invalid here and shows
				// invalid_email_address rather than the blank message.
				mLoginValidation.onNext(emailValidated ? null : getString(R.string.invalid_email_address));

				boolean passwordValidated = validateField(password.getEditText(), interaction.getPasswordPatternFromClient(), false);
				mPasswordValidation.onNext(passwordValidated ? null : getString(R.string.invalid_password));

				// The login proceeds only if both fields pass. Progress is raised before the host
				// call, which disables the login button through the ViewState stream and blocks
				// repeat clicks until updateUI lowers it.
				if (emailValidated && passwordValidated) {
					((IMainApp)getActivity().getApplication()).getMainAppController().getPaywallManager().trackSignInAttempt();
					Utils.hideKeyboard(getActivity());
					progressChanges.onNext(true);
					interaction.connectForLogin(new LoginHelper(email.getEditText().getText().toString(),
																password.getEditText().getText().toString()));
				}
			}
		});

		// SWG oauth direct sign in button handler
		AccountConfig config = ((AppConfig)((DefaultConfigManager)((IMainApp)context.getApplicationContext())
				 .getConfigManager()).getAppConfig()).getAccount();
		// The Google button is shown only when the account config exists and enables it; otherwise
		// it is hidden and gets no listener.
		boolean isSWGButtonVisible = config != null ? config.getSWGEnabled() : false;
		if (isSWGButtonVisible) {
			sWGLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressChanges.onNext(true);
					interaction.connectForLogin(new LoginHelper(LoginHelper.Provider.GOOGLE));
				}
			});
		}
		else {
			sWGLoginButton.setVisibility(View.GONE);
		}

		// FB oauth login handler
		fbLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressChanges.onNext(true);
				interaction.connectForLogin(new LoginHelper(LoginHelper.Provider.FB));
			}
		});

		// twitter oauth handler
		boolean isTwitterSigninEnabled = ((IMainApp)getActivity().getApplication()).getMainAppController().getPaywallManager().isTwitterLoginEnabled();
		// The Twitter button's visibility is set both ways here, so the layout's default never
		// decides it.
		if (isTwitterSigninEnabled) {
			twitterLoginButton.setVisibility(View.VISIBLE);
			twitterLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressChanges.onNext(true);
					interaction.connectForLogin(new LoginHelper(LoginHelper.Provider.TWITTER));
				}
			});
		}
		else {
			twitterLoginButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or ends the progress. A non-empty label replaces the login button's label. A null or
	 * empty label leaves it unchanged.
	 */
	public void updateUI(boolean isProgress, String label) {
		progressChanges.onNext(isProgress);

		if (!TextUtils.isEmpty(label)) {
			loginButton.setText(label);
		}
	}

	/**
	 * Only the focused field's error is refreshed, so an unfocused field keeps whatever it last
	 * showed. The error is reset to empty and disabled before the new message is set, and a null
	 * message leaves it hidden.
	 */
	private void onViewStateChanged(ViewState vs) {
		loginButton.setEnabled(vs.isLoginButtonEnabled());

		if (email.hasFocus()) {
			email.setHintAnimationEnabled(false);
			email.setError("");
			email.setErrorEnabled(false);
			email.setError(vs.loginValidationMessage);
		}

		if (password.hasFocus()) {
			password.setHintAnimationEnabled(false);
			password.setError("");
			password.setErrorEnabled(false);
			password.setError(vs.passwordValidationMessage);
		}

		// Forwarded on every snapshot, including each keystroke, so the host may get repeated
		// identical values.
		interaction.showProgress(vs.showProgress);
	}

	private CharSequence makeSignUpText() {
		TextFormatter.TextStyle defaultFormat = new TextFormatter.TextStyle(0, false, 0);
		TextFormatter.TextStyle linkFormat = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.link), false, 0, true);

		TextFormatter tf = new TextFormatter()
				.parts(getString(R.string.login_create_account_part1),
						           getString(R.string.login_create_account_part2));
		return tf.format(defaultFormat, linkFormat);
	}

	private CharSequence makePasswordRestoreText() {
		TextFormatter.TextStyle defaultFormat = new TextFormatter.TextStyle(0, false, 0);
		TextFormatter.TextStyle linkFormat = new TextFormatter.TextStyle(ContextCompat.getColor(getActivity(), R.color.link), false, 0, true);

		TextFormatter tf = new TextFormatter()
				.parts(getString(R.string.login_forgot_your_password_part1),
				       getString(R.string.login_forgot_your_password_part2),
				       getString(R.string.login_forgot_your_password_part3));
		return tf.format(defaultFormat, linkFormat, defaultFormat);
	}

	/**
	 * Validates given field with a given pattern.
	 * @param view Field to validate.
	 * @return true if valid, else false.
	 */
	private boolean validateField(EditText view, Pattern validationPattern, boolean ifEmptyReturnTrue) {
		// A missing EditText is treated as empty text.
		CharSequence text = (view == null) ? "" : view.getText();
		// With the flag set, empty text passes, leaving emptiness to the caller's own blank check;
		// the click path passes false, so there empty text must match the pattern.
		if (ifEmptyReturnTrue && (TextUtils.isEmpty(text))) {
			return true;
		}

		// matches() requires the whole text to fit the pattern; a null pattern accepts anything.
		return (validationPattern == null) ? true : validationPattern.matcher(text).matches();
	}

	static class ViewState {
		CharSequence loginText;
		CharSequence passwordText;
		String loginValidationMessage;
		String passwordValidationMessage;
		boolean showProgress;

		boolean isLoginButtonEnabled() {
			return !TextUtils.isEmpty(loginText)
					       && !TextUtils.isEmpty(passwordText)
					       && loginValidationMessage == null
					       && passwordValidationMessage == null
					       && !showProgress;
		}
	}
}
