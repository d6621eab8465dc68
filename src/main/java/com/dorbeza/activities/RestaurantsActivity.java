/*
 * Shows a special-section front page under a title taken from the launching intent, or a resource
 * default when the title is empty. Fragments call back through onSpecialSectionItemSelected, which
 * replaces the container with a pager over the chosen items. On resume a premium user gets the
 * front page back when another fragment is showing, and an activity result for request 1000 that
 * is not RESULT_OK closes the screen.
 */
package com.dorbeza.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbeza.R;
import com.dorbeza.specialsection.FrontPageItem;
import com.dorbeza.specialsection.MainCallbacks;
import com.dorbeza.specialsection.SectionItem;
import com.dorbeza.specialsection.SpecialSectionItem;
import com.dorbeza.specialsection.SpecialSectionItemPagerFragment;
import com.dorbeza.specialsection.SpecialSectionPageFragment;
import com.dorbeza.specialsection.UIUtilities;
import com.main.paywall.PaywallHelper;
import com.selrator.BaseFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RestaurantsActivity extends BaseFragmentActivity implements MainCallbacks {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurants);
        String title = getIntent().getStringExtra("title_param");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.mc_title_jg_feature);
        }
        initToolbar(title);

        // The front page is built from an empty SectionItem, so its content does not depend on
        // intent data.
        SpecialSectionPageFragment nextFragment = SpecialSectionPageFragment.newInstance(new FrontPageItem(new SectionItem()));
        openFragment(nextFragment, false);
        handleDeepLinkIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for request 1000, including cancel, finishes this
        // activity.
        if (requestCode == 1000 && resultCode != Activity.RESULT_OK) {

            finish();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PaywallHelper.getInstance().isPremiumUser()) {
            // Skips reopening when the front page is already current, so resuming does not stack
            // another copy.
            if (!(getCurrentSupportFragment() instanceof SpecialSectionPageFragment))
                openFragment(SpecialSectionPageFragment.newInstance(new FrontPageItem(new SectionItem())), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getFragmentContainerViewId() {
        return R.id.container;
    }


    @Override
    public void onSpecialSectionItemSelected(ArrayList<SpecialSectionItem> items, String title) {
        // Ignores selections that arrive while the activity is finishing, so no fragment
        // replacement starts then.
        if (isFinishing()) return;


        // Passes the activity through a WeakReference rather than a direct reference.
        UIUtilities.replaceFragment(R.id.container, SpecialSectionItemPagerFragment.newInstance(items, title),
                new WeakReference<>(this));


    }

    private void handleDeepLinkIntent(Intent appLinkIntent) {

        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        if (Intent.ACTION_VIEW.equals(appLinkAction)) {


        }


    }
}
