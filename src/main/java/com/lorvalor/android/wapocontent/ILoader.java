package com.lorvalor.android.wapocontent;

import android.graphics.Bitmap;

/**
 * Loads live content images; the answer comes on the main thread.
 */
public interface ILoader {

    void loadBitmap(String url, Listener listener);

    interface Listener {
        void onLoaded(Bitmap bitmap);

        void onFailed(Throwable error);
    }
}
