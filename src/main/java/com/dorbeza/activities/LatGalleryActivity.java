/*
 * Full-screen gallery screen launched through the static factories, in gallery mode (1) or
 * single-photo mode (2), with a floating share button. init sets the layout and, on a fresh start,
 * places a GalleryFragment or PhotoFragment chosen by EXTRA_MODE, finishing the screen when the
 * mode matches neither. The fragment reports back through the gallery callbacks, which bring the
 * share button back and forward load and photo-change events to the app's main tracker. Sharing
 * sends the EXTRA_URL value as text.
 */
package com.dorbeza.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.fragments.GalleryFragment;
import com.dorbeza.fragments.PhotoFragment;
import com.selrator.GalleryBaseActivity;
import com.selrator.articles.ArticleUtils;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;
import com.evrerel.view.share.ShareService;

public class LatGalleryActivity extends GalleryBaseActivity implements GalleryBaseFragment.GalleryFragmentCallbacks {

    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    private FloatingActionButton shareFab;
    private View fabContainer;

    private ShareService shareService;

    /**
     * Read from the intent in onCreate; url is the value shareGallery sends.
     */
    private String url;
    private String caption;
    /**
     * Set only when the gallery fragment is created.
     */
    private String selectedImageUrl;


    public static Intent createGalleryIntent(Context context, String url) {
        // Passes null as the selected image, so no image is preselected.
        return createGalleryIntent(context, url, null);
    }


    public static Intent createGalleryIntent(Context context, String url, String imageUrl) {
        Intent intent = new Intent(context, LatGalleryActivity.class);
        intent.putExtra("EXTRA_URL", url);
        // Mode 1 makes init build a GalleryFragment.
        intent.putExtra("EXTRA_MODE", 1);
        intent.putExtra("EXTRA_SELECTED_URL", imageUrl);
        return intent;
    }

    /**
     * The caption is stored as EXTRA_CAPTION.
     */
    public static Intent createSinglePhotoIntent(Context context, String url, String caption) {
        Intent intent = new Intent(context, LatGalleryActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_CAPTION", caption);
        // Mode 2 makes init build a PhotoFragment.
        intent.putExtra("EXTRA_MODE", 2);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareService = new ShareService(this);
        caption = getIntent().getStringExtra("EXTRA_CAPTION");
        url = getIntent().getStringExtra("EXTRA_URL");

        shareFab = findViewById(R.id.fab_share);
        shareFab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareGallery();
                    }
                }
        );

        fabContainer = findViewById(R.id.fab_container);
        // The share button container starts hidden, and the hide helper is given the
        // gallery_fab_hide_timeout resource.
        fabContainer.setVisibility(View.GONE);
        ArticleUtils.hideFabAnimated(fabContainer, null, getResources().getInteger(R.integer.gallery_fab_hide_timeout));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout is set on every start; the fragment is created only on a fresh start, since
        // after recreation the fragment manager restores it.
        setContentView(R.layout.activity_gallery);
        if (savedInstanceState == null) {
            Fragment fragment = null;

            // 1 = gallery, 2 = single photo
            int mode = getIntent().getIntExtra("EXTRA_MODE", -1);

            switch (mode) {
                case 1:
                    fragment = createGalleryFragment();
                    break;
                // This case falls through to default, which only breaks, so the photo fragment
                // stays assigned.
                case 2:
                    fragment = PhotoFragment.create(getIntent().getStringExtra("EXTRA_URL"),
                            getIntent().getStringExtra("EXTRA_CAPTION"));

                default:
                    break;
            }

            if (fragment == null) {
                finish();
            } else {
                // commitNow places the fragment synchronously, before init returns.
                getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment,
                        FRAGMENT_TAG).commitNow();
            }
        }
    }

    private void shareGallery() {
        // Shares the url from EXTRA_URL, with an empty string as the first argument.
        shareService.shareText("", url);
    }

    private GalleryFragment createGalleryFragment() {
        selectedImageUrl = getIntent().getStringExtra("EXTRA_SELECTED_URL");
        return GalleryFragment.create(getIntent().getStringExtra("EXTRA_URL"), selectedImageUrl);
    }

    @Override
    public void onGalleryLoaded(ArticleModel article) {
        // Shows the share button once the gallery content has loaded, then reports the load.
        ArticleUtils.showFab(fabContainer, null);
        ((LatApp)getApplication()).getMainAppController().getMainTracker().galleryLoad(article);
    }

    @Override
    public void onPhotoChanged(int position, ArticleModel article) {
        // Each photo change shows the button again for the timeout period and reports the new
        // position.
        ArticleUtils.showFabAnimated(fabContainer, null, getResources().getInteger(R.integer.gallery_fab_hide_timeout));
        ((LatApp)getApplication()).getMainAppController().getMainTracker().photoChange(position, article);
    }

    @Override
    public void onToggleUi(boolean showUi) {
        // empty
    }

    @Override
    public void onClick(View view) {
        // Any click also shows the button again for the timeout period.
        ArticleUtils.showFabAnimated(fabContainer, null, getResources().getInteger(R.integer.gallery_fab_hide_timeout));
    }
}
