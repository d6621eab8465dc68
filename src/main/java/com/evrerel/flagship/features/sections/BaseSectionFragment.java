package com.evrerel.flagship.features.sections;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrerel.flagship.features.sections.model.Tracking;

import rx.Observable;

/**
 * A page of the section fronts. It gets its pages from the host's page manager.
 */
public abstract class BaseSectionFragment extends Fragment {

    /**
     * The host's page manager, or null when the host is not a section activity.
     */
    protected Observable<PageManager> getPageManagerObs() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof SectionActivity)) {
            return null;
        }
        return ((SectionActivity) activity).getPageManager().cast(PageManager.class);
    }

    protected boolean isConnectedOrConnecting() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public abstract void scrollToTop();

    /**
     * The name of the page shown, or null before one is shown.
     */
    public abstract String getSectionName();

    public abstract String getAdKey();

    public abstract Tracking getTracking();
}
