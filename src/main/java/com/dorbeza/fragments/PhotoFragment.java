/*
 * Shows a single gallery photo. create stores the image URL and caption in the fragment arguments,
 * onCreateView inflates gallery_photo, and onViewCreated fills it through the shared bindPhoto
 * from those arguments. Taps on the page go to the hosting activity only when it implements the
 * gallery callbacks.
 */
package com.dorbeza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorbeza.R;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;

/**
 * One photo with its caption; a tap is handed to the host's gallery callbacks.
 */
public class PhotoFragment extends Fragment {

    /**
     * These keys are written by create and read back in onViewCreated, so both sides must use the
     * same constants.
     */
    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_CAPTION = "ARG_CAPTION";

    public static PhotoFragment create(String url, String caption) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GalleryBaseFragment.bindPhoto(view, getArguments().getString(ARG_URL), getArguments().getString(ARG_CAPTION));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host without the callbacks gets no tap handling, and a null activity fails the
                // instanceof check instead of throwing.
                if (getActivity() instanceof GalleryBaseFragment.GalleryFragmentCallbacks) {
                    ((GalleryBaseFragment.GalleryFragmentCallbacks) getActivity()).onClick(v);
                }
            }
        });
    }
}
