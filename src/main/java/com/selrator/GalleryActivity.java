package com.selrator;

import android.content.Context;
import android.content.Intent;

/**
 * Intents for the app's gallery screen (a GalleryBaseActivity), with the extras it reads.
 */
public final class GalleryActivity {

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_SELECTED_URL = "EXTRA_SELECTED_URL";
    private static final String EXTRA_CAPTION = "EXTRA_CAPTION";
    private static final int MODE_GALLERY = 1;
    private static final int MODE_PHOTO = 2;

    private GalleryActivity() {
    }

    /**
     * The gallery at url, opened at the image selectedImageUrl (the first when none matches).
     */
    public static Intent createGalleryIntent(Context context, String url, String selectedImageUrl, Class<?> galleryClass) {
        Intent intent = new Intent(context, galleryClass);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MODE, MODE_GALLERY);
        intent.putExtra(EXTRA_SELECTED_URL, selectedImageUrl);
        return intent;
    }

    public static Intent createSinglePhotoIntent(Context context, String imageUrl, String caption, Class<?> galleryClass) {
        Intent intent = new Intent(context, galleryClass);
        intent.putExtra(EXTRA_URL, imageUrl);
        intent.putExtra(EXTRA_CAPTION, caption);
        intent.putExtra(EXTRA_MODE, MODE_PHOTO);
        return intent;
    }
}
