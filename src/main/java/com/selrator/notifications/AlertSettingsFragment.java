/*
 * Shows a dialog that lets the user turn alerts on or off; it must be hosted by an AlertsActivity.
 * Either button stores the choice in the AlertsManager singleton and closes the dialog. In
 * recurring mode the button first asks the activity to open its topics screen with the same
 * choice. The static show method creates the dialog under a fixed tag. It skips hosts that are not
 * FragmentActivity instances, hosts whose state is already saved, and cases where a dialog under
 * that tag is already visible.
 */
package com.selrator.notifications;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.notification.AlertsActivity;

public class AlertSettingsFragment extends DialogFragment {
    private static final String TAG = "alerts-app-dialog";
    public static final int SCREEN_RECURRING = 0;
    public static final int SCREEN_ONE_TIME = 1;
    public static final String PARAM_SCREEN_TYPE = "param_screenType";

    int screenType;

    @Override
    public void onAttach(final Context context) {
        // Checked before super.onAttach so that a wrong host fails at once, which keeps the
        // AlertsActivity casts in the click listeners valid.
        if (!(context instanceof AlertsActivity)) {
            throw new IllegalArgumentException("activity of type " +
                    "${AlertsActivity::class.java.name} is expected");
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_settings, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments or without the key, the mode stays SCREEN_RECURRING, since the
            // field defaults to 0.
            screenType = arguments.getInt(PARAM_SCREEN_TYPE, SCREEN_RECURRING);
        }
        view.findViewById(R.id.enableAlerts)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The topics screen is opened before the manager is updated, and only in
                        // recurring mode; one-time mode just stores the choice.
                        if (screenType == SCREEN_RECURRING) {
                            ((AlertsActivity) getActivity()).openAlertsTopics(true);
                        }
                        AlertsManager.getInstance().setAlertsEnabled(true);
                        // Allowing state loss lets the dialog close even after the host has saved
                        // its state, where a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }
                });
        view.findViewById(R.id.disableAlerts)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (screenType == SCREEN_RECURRING) {
                            ((AlertsActivity) getActivity()).openAlertsTopics(false);
                        }
                        AlertsManager.getInstance().setAlertsEnabled(false);
                        dismissAllowingStateLoss();
                    }
                });
        return view;
    }

    public static void show(Activity activity, int screenType) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment alertFragment = fragmentManager.findFragmentByTag(TAG);
        boolean isVisible = (alertFragment != null) ? alertFragment.isVisible() : false;
        // Showing after the state is saved would commit a transaction that the fragment manager
        // rejects with an exception, so the call is skipped instead.
        if (fragmentManager != null
                && !fragmentManager.isStateSaved()
                && !isVisible
        ) {
            AlertSettingsFragment fragment = new AlertSettingsFragment();
            // Unknown screen types get no arguments, so for example show(activity, 7) behaves as
            // the recurring screen.
            if (screenType == SCREEN_RECURRING || screenType == SCREEN_ONE_TIME) {
                Bundle bundle = new Bundle();
                bundle.putInt(PARAM_SCREEN_TYPE, screenType);
                fragment.setArguments(bundle);
            }
            fragment.show(fragmentManager, TAG);
        }
    }


}
