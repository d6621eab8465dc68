/*
 * Shows an untitled dialog that the user cannot cancel, asking either to rate the app or to update
 * it, as chosen by the PARAM_SCREEN_TYPE argument. onCreateView fills the shared layout's message
 * and both button labels for the chosen type. The positive button opens the app's store listing,
 * built from the package name, and then dismisses; the other button only dismisses. In the review
 * case, an optional preference-file argument enables a don't-ask-again checkbox that saves its
 * inverted state through AppDialogPrefs.
 */
package com.selrator.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selrator.maincontroller.R;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;

public class AppDialog extends DialogFragment {
    private static final String PLAYSTORE_URL_TEMPLATE = "market://details?id=%s";

    private static final String TAG = "AppDialog";
    public static final int REVIEW_APP = 0;
    public static final int UPDATE_APP = 1;
    public static final String PARAM_PREF_FILE_NAME = "param_pref_file_name";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenType {}

    public static final String PARAM_SCREEN_TYPE = "param_screenType";
    /**
     * Set in onCreateView and read later by the positive-button listener to decide whether the
     * store starts in a cleared new task.
     */
    int screenType;

    public AppDialog() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Remove the default title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel disabled, back presses and outside touches do not close the dialog, so only
        // the two buttons dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_app_dialog, container, false);

        TextView notNow = view.findViewById(R.id.not_now_button);
        TextView yes = view.findViewById(R.id.yes_button);
        TextView messageText = view.findViewById(R.id.message);
        CheckBox dontAskAgainCheckBox = view.findViewById(R.id.dont_ask_again_checkbox);
        // Arguments must be set before the view is built; a missing screen-type key reads as 0,
        // which is REVIEW_APP.
        Bundle arguments = getArguments();

        screenType = arguments.getInt(PARAM_SCREEN_TYPE);
        // A value other than the two constants matches neither case, leaving the layout's own
        // texts and checkbox visibility in place.
        switch(screenType) {
            case REVIEW_APP:

                final String prefFileName = arguments.getString(PARAM_PREF_FILE_NAME);

                // The checkbox appears only when a preference file name was passed, since its
                // state is saved into that file.
                if(prefFileName != null) {

                    dontAskAgainCheckBox.setVisibility(View.VISIBLE);

                    dontAskAgainCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // The stored flag is the inverse of the box: ticking saves false so
                            // the review prompt is not shown again, and unticking saves true
                            // again.
                            boolean showReviewApp = !isChecked;
                            AppDialogPrefs.updateShowReviewApp(getActivity(), showReviewApp, prefFileName);
                        }
                    });
                } else {
                    dontAskAgainCheckBox.setVisibility(View.GONE);
                }

                messageText.setText(getString(R.string.rate_app_msg));
                notNow.setText(getString(R.string.rate_app_no_thanks));
                yes.setText(getString(R.string.rate_app_rateit));
                break;
            case UPDATE_APP:
                dontAskAgainCheckBox.setVisibility(View.GONE);

                messageText.setText(getString(R.string.update_app_dialog_message_text));
                notNow.setText(getString(R.string.update_app_dialog_not_now));
                yes.setText(getString(R.string.update_app_dialog_download));
                break;
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Uri appStoreUrl = getAppStoreUrl();
                // getAppStoreUrl returns Uri.EMPTY when it cannot build the link; no activity is
                // launched then, but the dialog still closes.
                if (!appStoreUrl.equals(Uri.EMPTY)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, appStoreUrl);
                    // For updates the store activity starts as the root of a new task, and any
                    // task already holding it is cleared first.
                    if (screenType == UPDATE_APP) {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(i);
                }

                dismiss();
            }
        });
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    private Uri getAppStoreUrl() {
        try {
            String packageName = getActivity().getPackageName();
            return Uri.parse(String.format(PLAYSTORE_URL_TEMPLATE,
                    URLEncoder.encode(packageName, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, Log.getStackTraceString(e));
            return Uri.EMPTY;
        }
    }
}
