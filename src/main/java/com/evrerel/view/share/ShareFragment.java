/*
 * Builds one chooser dialog over several share intents at once: each activity that resolves any of
 * them is listed once, under the label the package manager gives it. Picking a row copies the
 * first intent that activity handles, addresses the copy to that activity, tags it with the label,
 * and passes it to the selection listener with the set of matching intent indices. The intents and
 * the dialog style travel in the fragment arguments, so instances must come from create. Saved
 * state is forwarded to a host-supplied listener, and held back if it arrives before that listener
 * is set.
 */
package com.evrerel.view.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evrerel.view.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A headless fragment that lets the user choose an app for the share intents it was made with.
 * The chosen intent is addressed to that app and carries the app's name under SHARE_TYPE.
 */
public class ShareFragment extends Fragment {

    public static final String SHARE_FRAGMENT_TAG = ShareFragment.class.getName();
    public static final String SHARE_TYPE = "share_type";

    private static final String ARG_INTENTS = "intents";
    private static final String ARG_STYLE = "style";

    public interface OnActivitySelectedListener {
        /**
         * @param selectedIndices the indices of the share intents the chosen app handles
         */
        void onActivitySelected(Intent intent, Set<Integer> selectedIndices);
    }

    public interface InstanceStateChangeListener {
        void onSaveInstanceState(Bundle outState);

        void onRestoreInstanceState(Bundle savedInstanceState);
    }

    private OnActivitySelectedListener activitySelectedListener;
    private InstanceStateChangeListener instanceStateChangeListener;
    /**
     * Saved state received in onCreate while no listener was set. It is handed over once, then
     * cleared.
     */
    private Bundle restoredState;

    public static ShareFragment create(Intent[] intents, int styleRes) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putParcelableArray(ARG_INTENTS, intents);
        args.putInt(ARG_STYLE, styleRes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActivitySelectedListener(OnActivitySelectedListener listener) {
        activitySelectedListener = listener;
    }

    /**
     * A state restored before the listener was set is handed to it now.
     */
    public void setInstanceStateChangeListener(InstanceStateChangeListener listener) {
        instanceStateChangeListener = listener;
        // Clearing after the handover stops a later listener from getting the same state again. A
        // null listener leaves the pending state in place.
        if (listener != null && restoredState != null) {
            listener.onRestoreInstanceState(restoredState);
            restoredState = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoredState = savedInstanceState;
            // Calling the setter again with the current listener delivers the state at once if a
            // listener is set, and otherwise keeps it pending.
            setInstanceStateChangeListener(instanceStateChangeListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (instanceStateChangeListener != null) {
            instanceStateChangeListener.onSaveInstanceState(outState);
        }
    }

    /**
     * Lists the apps that handle any of the share intents, each once.
     */
    public void showDialog() {
        Parcelable[] intents = requireArguments().getParcelableArray(ARG_INTENTS);
        PackageManager packageManager = requireContext().getPackageManager();
        // The linked collections keep rows in the order found: activities in the order of the
        // intents that resolve them. The labels line up index for index with the map's keys.
        final Map<ComponentName, Set<Integer>> targets = new LinkedHashMap<>();
        final List<CharSequence> labels = new ArrayList<>();
        for (int i = 0; i < intents.length; i++) {
            // Null slots are skipped but keep their index, so the indices still refer to the
            // original array.
            if (intents[i] == null) {
                continue;
            }
            for (ResolveInfo info : packageManager.queryIntentActivities((Intent) intents[i], 0)) {
                ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                // An activity that handles several intents gets a single row. For example, if
                // intents 0 and 2 both resolve to it, it gets the set {0, 2} and one label.
                if (!targets.containsKey(component)) {
                    targets.put(component, new LinkedHashSet<Integer>());
                    labels.add(info.loadLabel(packageManager));
                }
                targets.get(component).add(i);
            }
        }
        if (targets.isEmpty()) {
            Toast.makeText(requireContext(), R.string.share_no_app, Toast.LENGTH_LONG).show();
            return;
        }
        // A list of the keys lets the tapped row number select the component, matching the labels
        // by position.
        final List<ComponentName> components = new ArrayList<>(targets.keySet());
        new AlertDialog.Builder(requireContext(), requireArguments().getInt(ARG_STYLE))
                .setTitle(R.string.share_via)
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                    Set<Integer> indices = targets.get(components.get(which));
                    // The set's first element is the lowest intent index this activity handles.
                    // The intent is copied so the one in the arguments stays unchanged.
                    Intent intent = new Intent((Intent) intents[indices.iterator().next()])
                            .setComponent(components.get(which))
                            .putExtra(SHARE_TYPE, labels.get(which).toString());
                    if (activitySelectedListener != null) {
                        activitySelectedListener.onActivitySelected(intent, indices);
                    }
                })
                .show();
    }
}
