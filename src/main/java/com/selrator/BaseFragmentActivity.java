package com.selrator;

import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrator.maincontroller.R;

/**
 * An activity that shows its screens as fragments, framework or androidx ones, in one container
 * under its toolbar (R.id.toolbar), and shows progress and confirmation dialogs.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    private static final String CONFIRMATION_DIALOG_TAG = "confirmation-dialog";
    private static final String PROGRESS_DIALOG_TAG = "progress-dialog";

    private GenericDialogFragment progressDialog;

    /**
     * A fragment that names the tag it is added under.
     */
    public interface FragmentInfoProvider {
        String getFragmentTag();
    }

    protected abstract int getFragmentContainerViewId();

    /**
     * Makes the layout's toolbar the action bar, with the title (none for null).
     */
    protected void initToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Puts the fragment in the container in place of the one there.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        String tag = fragment instanceof FragmentInfoProvider ? ((FragmentInfoProvider) fragment).getFragmentTag()
                : fragment.getClass().getName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(getFragmentContainerViewId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void openFragment(androidx.fragment.app.Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getName();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerViewId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Takes the framework fragment out of the container.
     */
    public void removeFragment() {
        Fragment fragment = getCurrentAppFragment();
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * @return the framework fragment in the container, or null
     */
    public Fragment getCurrentAppFragment() {
        return getFragmentManager().findFragmentById(getFragmentContainerViewId());
    }

    /**
     * @return the androidx fragment in the container, or null
     */
    public androidx.fragment.app.Fragment getCurrentSupportFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainerViewId());
    }

    /**
     * Shows the progress dialog, or closes it.
     */
    public void openProgressDialogFragment(boolean show) {
        if (show && progressDialog == null) {
            progressDialog = GenericDialogFragment.newInstance(GenericDialogFragment.MessageType.PROGRESS);
            progressDialog.show(getFragmentManager(), PROGRESS_DIALOG_TAG);
        } else if (!show && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows a dialog with the message and a button per label given (a "Close" one with none).
     */
    public void openConfirmationDialogFragment(String title, String message, String positiveLabel, String negativeLabel) {
        GenericDialogFragment.newInstance(title, message, positiveLabel, negativeLabel, 0)
                .show(getFragmentManager(), CONFIRMATION_DIALOG_TAG);
    }
}
