/*
 * A DialogFragment that shows either a modal progress spinner or a confirmation alert, configured
 * only through its argument Bundle. The newInstance factories fill that Bundle, and onCreateDialog
 * reads it back to pick the dialog type, texts and request code. Button clicks report the chosen
 * action label and the request code to the host, but only if the host implements Interaction. The
 * host is captured in onAttach and cleared in onDetach.
 */
package com.selrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrator.maincontroller.R;

public class GenericDialogFragment extends DialogFragment {

	// Message types, handled by GenericDialogFragment
	public enum MessageType {
		/**
		 * The type is stored in the Bundle by ordinal, so reordering these constants changes how
		 * existing arguments are read.
		 */
		CONFIRMATION, PROGRESS
	}

	// Constants for factory method
	/**
	 * Title of the dialog
	 */
	public static final String ARG_TITLE = GenericDialogFragment.class.getSimpleName() + ".arg_title";

	/**
	 * Content of the dialog
	 */
	public static final String ARG_MESSAGE = GenericDialogFragment.class.getSimpleName() + ".arg_msg";

	/**
	 * Positive action name to display in dialog
	 */
	public static final String ARG_ACTION_POSITIVE = GenericDialogFragment.class.getSimpleName() + ".arg_action_pos";

	/**
	 * Negative action name to display in dialog
	 */
	public static final String ARG_ACTION_NEGATIVE = GenericDialogFragment.class.getSimpleName() + ".arg_action_neg";

	/**
	 * Callback id to be sent through onDialogFragmentConfirmationEvent(..)
	 */
	public static final String ARG_ACTION_REQ_CODE = GenericDialogFragment.class.getSimpleName() + ".arg_action_req_code";
	
	/**
	 * Type of message to display in dialog
	 */
	public static final String ARG_MESSAGE_TYPE = GenericDialogFragment.class.getSimpleName() + ".arg_msg_type";

	/**
	 * Stays null when the host does not implement Interaction; button clicks then only dismiss the
	 * dialog.
	 */
	private Interaction listener;

	public interface Interaction {

		/**
		 * Callback for user interaction
		 * 
		 * @param action
		 *            action chosen by user
		 * @param requestCode
		 *            requestCode provided on dialog creation
		 */
		void onDialogFragmentConfirmationEvent(String action, int requestCode);
	}

	/**
	 * Used if you want to create simple dialog with either progress indicator or notification with only one option to dismiss the dialog
	 * 
	 * @param type
	 *            one of PROGRESS, CONFIRMATION
	 * @return new GenericDialogFragment
	 */
	public static GenericDialogFragment newInstance(MessageType type) {
		// A null type stores no arguments, which makes onCreateDialog throw
		// IllegalArgumentException.
		GenericDialogFragment newDF = new GenericDialogFragment();
		if (type != null) {
			Bundle args = new Bundle();
			args.putInt(ARG_MESSAGE_TYPE, type.ordinal());
			newDF.setArguments(args);
		}
		return newDF;
	}

	/**
	 * No message type is stored here, so onCreateDialog falls back to CONFIRMATION.
	 */
	public static GenericDialogFragment newInstance(String title, String msg, String actionPositive, String actionNegative, int requestCode) {
		GenericDialogFragment newDF = new GenericDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, msg);
		args.putString(ARG_ACTION_POSITIVE, actionPositive);
		args.putString(ARG_ACTION_NEGATIVE, actionNegative);
		args.putInt(ARG_ACTION_REQ_CODE, requestCode);
		newDF.setArguments(args);
		return newDF;
	}

	/**
	 * Both onAttach overloads capture the host, so the listener is set whichever one the framework
	 * invokes.
	 */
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
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Arguments are mandatory; a fragment built with the no-arg constructor fails here.
		if (args == null) {
			throw new IllegalArgumentException("No arguments to construct dialog! Use newInstance(...) to construct dialog.");
		}

		Activity activity = getActivity();
		if (activity == null) {
			// Returns null when the fragment is not attached to an activity.
			return null;
		}

		// A missing type key defaults to the CONFIRMATION ordinal.
		MessageType type = MessageType.values()[args.getInt(ARG_MESSAGE_TYPE, MessageType.CONFIRMATION.ordinal())];
		if (type == MessageType.PROGRESS) {
			// The dialog is shown at once, then given a transparent window and the custom progress
			// layout, and it cannot be dismissed by an outside touch.
			ProgressDialog progressDialog = ProgressDialog.show(activity, null, null);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			progressDialog.setContentView(R.layout.progress_bar);
			progressDialog.setCanceledOnTouchOutside(false);
			return progressDialog;

		} else if (type == MessageType.CONFIRMATION) {

			String title = args.getString(ARG_TITLE);
			String msg = args.getString(ARG_MESSAGE);
			final String actionPositive = args.getString(ARG_ACTION_POSITIVE);
			String actionNegative = args.getString(ARG_ACTION_NEGATIVE);
			final int requestCode = args.getInt(ARG_ACTION_REQ_CODE);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// An empty or null title or message is left off instead of being shown blank.
			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}

			if (!TextUtils.isEmpty(msg)) {
				builder.setMessage(msg);
			}

			if (!TextUtils.isEmpty(actionPositive)) {
				builder.setPositiveButton(actionPositive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDialogFragmentConfirmationEvent(actionPositive, requestCode);
						}
						dismiss();
					}
				});
			}

			// A negative button is added when a negative label exists, or when both labels are
			// empty. In the second case it is labelled "Close", so the dialog always has a button;
			// for example, with both labels null, a single Close button reports "Close" with the
			// request code.
			if (!TextUtils.isEmpty(actionNegative) || (TextUtils.isEmpty(actionPositive) && TextUtils.isEmpty(actionNegative))) {
				if (TextUtils.isEmpty(actionPositive) && TextUtils.isEmpty(actionNegative)) {
					actionNegative = "Close";
				}
				// The anonymous listener needs an effectively final copy, because actionNegative
				// may have been reassigned above.
				final String finalActionNegative = actionNegative;
				builder.setNegativeButton(actionNegative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDialogFragmentConfirmationEvent(finalActionNegative, requestCode);
						}
						dismiss();
					}
				});
			}

			AlertDialog confDialog = builder.create();
			// Outside touches are ignored, so the dialog closes through its buttons.
			confDialog.setCanceledOnTouchOutside(false);
			return confDialog;
		}
		return null;
	}
}
