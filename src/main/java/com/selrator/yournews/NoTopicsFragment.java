/*
 * A prompt whose single button forwards a request to the host activity through a callback
 * interface. The host becomes the listener in onAttach only if it implements that interface, and
 * it is dropped again in onDetach. Taps in a host without the interface, or after detaching, do
 * nothing.
 */
package com.selrator.yournews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrator.maincontroller.R;

/**
 * Your News before the reader has picked any topic: a prompt whose button asks the host to open
 * the topics onboarding.
 */
public class NoTopicsFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onCustomizeTopics(boolean fromNoTopics);
    }

    public static NoTopicsFragment newInstance() {
        return new NoTopicsFragment();
    }

    private OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and the button's taps
        // are silently ignored.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_topics, container, false);
        view.findViewById(R.id.btnChooseTopics).setOnClickListener(v -> {
            if (listener != null) {
                // From this screen the flag is always true.
                listener.onCustomizeTopics(true);
            }
        });
        return view;
    }
}
