package com.selrator.yournews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.main.paywall.ui.LoginActivity;
import com.selrator.maincontroller.R;

/**
 * Laid over Your News while the reader is signed out: it takes the touches meant for the screen
 * below and offers the sign-in screen. The host removes it once the reader is signed in.
 */
public class BlockForLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_for_login, container, false);
        view.findViewById(R.id.btnSignIn).setOnClickListener(v -> startActivity(new Intent(getActivity(), LoginActivity.class)));
        return view;
    }
}
