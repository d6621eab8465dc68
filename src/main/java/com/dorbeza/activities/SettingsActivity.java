/*
 * Settings screen built on the billing base activity. It hosts the settings fragment and can
 * switch to the subscription-purchase fragment, and the toolbar shows a logo for the purchase
 * fragment and the headline text otherwise. The billing base calls the two update hooks after a
 * purchase, and both open the thank-you screen, but only one of them also finishes this activity.
 * The error, alert, progress and message callbacks from the fragments become confirmation or
 * progress dialogs.
 */
package com.dorbeza.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.R;
import com.dorbeza.fragments.SettingsFragment;
import com.main.paywall.ui.BillingBaseActivity;
import com.main.paywall.ui.BuySubscriptionFragment;
import com.main.paywall.ui.ThankYouActivity;
import com.selrator.settings.SettingsOfflineFragmentV1;

public class SettingsActivity extends BillingBaseActivity implements SettingsFragment.FragmentInteraction {
	/**
	 * Set only by buySubscription. onResume uses its attached state to choose the logo or the
	 * headline.
	 */
	BuySubscriptionFragment buySubscriptionFragment = null;

	@Override
	protected void updateUIWithThankYou() {
		Log.d("thankyouScreenCheck", "SettingsActivity- updateUIWithThankYou");
		// Opens the thank-you screen with 1 and then finishes, so back does not return to
		// settings.
		startActivity(ThankYouActivity.getLauncherIntent(this,1,true));
		finish();
	}

	@Override
	protected void updateUIPromptingLoginPostPurchase() {
		Log.d("thankyouScreenCheck", "SettingsActivity- updateUIPromptingLoginPostPurchase");
		// Opens the thank-you screen with 2 and keeps this activity on the back stack.
		startActivity(ThankYouActivity
				.getLauncherIntent(this, 2,true));
	}


	@Override
	protected int getFragmentContainerViewId() {
		return R.id.fragment_container;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the layout is inflated with the preference style.
		setTheme(R.style.PreferenceStyle);
		setContentView(R.layout.activity_settings);
		initToolbar(getString(R.string.settings_toolbar_title));
		logoToolbar(false);
		openFragment(SettingsFragment.newInstance(), false);
		MeldelioMeasurement.getInstance().trackSettingPage();
	}

    @Override
    public void onResume(){
        super.onResume();
        // Restores headline mode on resume, unless the subscription screen, which shows the logo,
        // is still there.
        logoToolbar(buySubscriptionFragment != null && buySubscriptionFragment.isAdded());
    }

	/**
	 * Turns off the action bar's own title so only the custom logo or headline view shows. The
	 * layout must contain both views, or the visibility calls below fail.
	 */
	protected void logoToolbar(boolean showLogo) {
		ImageView toolbarLogo = findViewById(R.id.title_image);
		TextView toolbarHeadline = findViewById(R.id.title_text);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		if (showLogo)  {
            toolbarLogo.setVisibility(View.VISIBLE);
            toolbarHeadline.setVisibility(View.GONE);
        } else {
            toolbarLogo.setVisibility(View.GONE);
            toolbarHeadline.setVisibility(View.VISIBLE);
			toolbarHeadline.setTextColor(ContextCompat.getColor(this,R.color.Toolbar_Text_Primary));
			toolbarHeadline.setText(getResources().getString(R.string.settings_toolbar_title));
        }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always restores the headline, whichever fragment is left.
		logoToolbar(false);
	}

	@Override
	public void complain(String msg) {
		openConfirmationDialogFragment("Error", msg, "OK", null);
	}

	@Override
	public void setWaitScreen(boolean set) {
		openProgressDialogFragment(set);
	}

	@Override
	public void alert(String msg) {
		openConfirmationDialogFragment("Alert", msg, "OK", null);
	}

	@Override
	public void buySubscription(String type) {
		// Only the exact key "prefBuySubscription" opens the purchase fragment. A null or any
		// other type is ignored.
		if (type != null && type.equals("prefBuySubscription")) {
			buySubscriptionFragment = buySubscriptionFragment();
			openFragment(buySubscriptionFragment,false);
			logoToolbar(true);
		}
	}


    @Override
    public void showProgress(boolean show) {
        openProgressDialogFragment(show);
    }

    @Override
    public void showMessage(String msg) {
        // Unlike complain and alert, the dialog has no title and uses the button text from the
        // resources.
        openConfirmationDialogFragment(null, msg, getString(R.string.thankq_ok), null);
    }

	@Override
	public void openOfflinePreferencesScreen() {
		openFragment(SettingsOfflineFragmentV1.newInstance(), true);
	}

}
