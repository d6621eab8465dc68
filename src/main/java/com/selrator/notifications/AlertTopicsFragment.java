/*
 * Shows the list of alert topics with one switch each, plus a hidden master switch that mirrors
 * whether alerts are enabled. The topic list can only be fetched once a OneSignal player id
 * exists. onViewCreated starts the fetch at once when the id is already known, and it also
 * registers a subscription observer that starts the fetch when an id arrives. A progress dialog
 * covers the wait if the device is online. Toggling a topic goes through OnTopicChanged to the
 * AlertsManager, which also turns alerts on, and onDestroyView ends the fetch and removes the
 * observer.
 */
package com.selrator.notifications;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.selrator.GenericDialogFragment;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;
import com.evrerel.adsinf.util.ReachabilityUtil;
import com.evrerel.flagship.features.notification.AlertsSettings.AlertTopicInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AlertTopicsFragment extends Fragment {

    private SwitchCompat generalSwitcher;
    private AlertTopicsAdapter adapter;
    private Subscription subscription;
    private OSSubscriptionObserver subscriptionObserver;
    /**
     * Marks that a topic fetch has started. It outlives view recreation and gates both the
     * progress dialog and the fetch started by the observer, but not the fetch for an id that is
     * already known.
     */
    private boolean topicsFetched;
    /**
     * A platform dialog fragment, shown through the activity's platform fragment manager and
     * closed when the fetch delivers results or fails.
     */
    private android.app.DialogFragment dialogFragment;

    public static AlertTopicsFragment newInstance() {
        return new AlertTopicsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert_topics, container, false);
    }


    @Override
    public void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The manager is taken from the application object, which must implement IMainApp.
        final AlertsManager alertsManager = ((IMainApp) getContext().getApplicationContext())
                .getMainAppController().getAlertsManager();

        RecyclerView topicsView = root.findViewById(R.id.topics_view);
        topicsView.setLayoutManager(new LinearLayoutManager(getContext()));
        topicsView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter must exist before setupGeneralSwitchView, which pushes the initial enabled
        // state into it.
        topicsView.setAdapter(adapter = new AlertTopicsAdapter(new OnTopicChanged(), getContext()));
        setupGeneralSwitchView(root, alertsManager);

        if (!topicsFetched) {
            if (ReachabilityUtil.isConnectedOrConnecting(getContext())) {
                dialogFragment = GenericDialogFragment.newInstance(GenericDialogFragment.MessageType.PROGRESS);
                dialogFragment.show(getActivity().getFragmentManager(), "");
            }
        }

        String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        // A known id starts the fetch immediately; otherwise the observer below waits for one and
        // ignores null or empty ids.
        if (playerId != null) {
            setTopicsSubscription(alertsManager, playerId);
        }
        OneSignal.addSubscriptionObserver(subscriptionObserver = new OSSubscriptionObserver() {
            @Override
            public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
                String userId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
                Log.i("OneSignal", "userId: " + userId);
                // Without the topicsFetched check, an id change after the first fetch would start
                // another request and replace the stored subscription.
                if (!topicsFetched && !TextUtils.isEmpty(userId)) {
                    setTopicsSubscription(alertsManager, userId);
                }
            }
        });
    }

    private void setTopicsSubscription(final AlertsManager alertsManager, String playerId) {
        // Set before subscribing so that an observer callback arriving during the request does not
        // start a second fetch.
        topicsFetched = true;
        alertsManager.setPlayerId(playerId);
        subscription = alertsManager
                .getAlertsTopics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AlertTopicInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The progress dialog is closed on error as well as on success, so it does
                        // not stay up after a failed request.
                        if (dialogFragment != null) dialogFragment.dismiss();
                        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<AlertTopicInfo> alertTopics) {
                        if (dialogFragment != null) dialogFragment.dismiss();
                        // setTopics ignores a null list and leaves the current topics in place.
                        adapter.setTopics(alertTopics);
                    }
                });
    }

    private void setupGeneralSwitchView(View root, final AlertsManager alertsManager) {
        generalSwitcher = root.findViewById(R.id.breaking_news)
                .findViewById(R.id.switcher);
        // The master switch stays hidden, but its checked state is still kept in sync, and its
        // listener still applies changes made through setChecked.
        generalSwitcher.setVisibility(View.GONE);
        // The initial state is set before the listener is attached, so it is not written back to
        // the manager.
        generalSwitcher.setChecked(alertsManager.isAlertsEnabled());
        adapter.setAlertsEnabled(alertsManager.isAlertsEnabled());
        generalSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ReachabilityUtil.isConnectedOrConnecting(getContext())) {
                    alertsManager.setAlertsEnabled(isChecked);
                    adapter.setAlertsEnabled(isChecked);
                } else {
                    // Offline, the toggle is reverted; CompoundButton does not call listeners
                    // again for a setChecked made during its own callback, so the revert does not
                    // loop.
                    buttonView.setChecked(!isChecked);
                    Toast.makeText(getContext(), "An internet connection is required for this feature", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops topic results, and the id's arrival, from reaching an adapter whose view is gone.
        if (subscription != null)
            subscription.unsubscribe();
        OneSignal.removeSubscriptionObserver(subscriptionObserver);

    }

    /**
     * Keeps its own copy of the topic list and a global enabled flag. Every row's switch is
     * disabled while alerts are off. A row's toggle replaces its entry with a new AlertTopicInfo
     * before reporting it to the listener.
     */
    private static class AlertTopicsAdapter extends RecyclerView.Adapter<AlertTopicHolder> {
        private LayoutInflater layoutInflater;
        private List<AlertTopicInfo> topics = new ArrayList<>();
        private final TopicChangeListener topicChangeListener;
        private Context context;
        private boolean alertsEnabled;

        private AlertTopicsAdapter(TopicChangeListener topicChangeListener, Context context) {
            this.topicChangeListener = topicChangeListener;
            this.context = context;
        }

        @Override
        public AlertTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getInflater(parent.getContext()).inflate(R.layout.alert_topic, parent, false);
            return new AlertTopicHolder(view);
        }

        @Override
        public void onBindViewHolder(final AlertTopicHolder holder, int position) {
            final AlertTopicInfo currentTopic = topics.get(position);
            holder.switcher.setText(currentTopic.getTopic().getDisplayName());
            // The old listener is cleared first, so setting a recycled row's checked state does
            // not report a change for the previous topic.
            holder.switcher.setOnCheckedChangeListener(null);
            holder.switcher.setChecked(currentTopic.isEnabled());
            holder.switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ReachabilityUtil.isConnectedOrConnecting(context)) {
                        AlertTopicInfo topicInfo = new AlertTopicInfo(currentTopic.getTopic(), isChecked);
                        // The holder's current adapter position is used rather than the bound
                        // position, which can be stale after the list changes.
                        topics.set(holder.getAdapterPosition(), topicInfo);
                        topicChangeListener.onTopicChanged(topicInfo);
                    } else {
                        buttonView.setChecked(!isChecked);
                        Toast.makeText(context, "An internet connection is required for this feature", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Rows are disabled while alerts are off globally; setAlertsEnabled rebinds every row
            // to apply a change.
            holder.switcher.setEnabled(alertsEnabled);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        public void setTopics(Collection<AlertTopicInfo> topics) {
            if (topics != null) {
                // The given collection is copied into the adapter's own list, so later changes to
                // that collection do not reach the adapter.
                this.topics.clear();
                this.topics.addAll(topics);
                notifyDataSetChanged();
            }
        }

        private LayoutInflater getInflater(Context context) {
            // The inflater is created from the first parent's context and reused for every later
            // row.
            layoutInflater = this.layoutInflater == null ? LayoutInflater.from(context) : this.layoutInflater;
            return layoutInflater;
        }

        public void setAlertsEnabled(boolean isAlertsEnabled) {
            this.alertsEnabled = isAlertsEnabled;
            notifyDataSetChanged();
        }

        interface TopicChangeListener {
            void onTopicChanged(AlertTopicInfo topicInfo);
        }
    }

    private static class AlertTopicHolder extends RecyclerView.ViewHolder {
        final CompoundButton switcher;

        public AlertTopicHolder(View itemView) {
            super(itemView);
            switcher = itemView.findViewById(R.id.switcher);
        }
    }

    private class OnTopicChanged implements AlertTopicsAdapter.TopicChangeListener {
        @Override
        public void onTopicChanged(AlertTopicInfo topicInfo) {
            AlertsManager alertsManager = ((IMainApp) getContext().getApplicationContext())
                    .getMainAppController().getAlertsManager();
            alertsManager.enableAlertsTopic(topicInfo.getTopic().getTopicKey(),
                    topicInfo.isEnabled());

            // Changing any topic, on or off, also turns alerts on globally. If checking the master
            // switch changes its state, its listener runs and, when online, applies the enabled
            // state to the manager and adapter again.
            alertsManager.setAlertsEnabled(true);
            generalSwitcher.setChecked(true);
        }

    }
}
