/*
 * Supplies one ImageView page per screenshot to a ViewPager and keeps each filled with a bitmap.
 * instantiateItem adds a page, starts its download and, if no refresh chain is running, posts the
 * refresh runnable on the main looper. That runnable moves the selected page to its next image URL
 * each minute, for as long as that page exists. Each download shows any cached bitmap at once,
 * reports its start, success or failure to the listeners, and stores the result in the shared
 * cache. The owner must supply the pager size and the selected position through the setters.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrerel.flagship.features.sections.model.ScreenShotInfo;
import com.lorvalor.android.androidlive.cache.AndroidLiveCache;
import com.lorvalor.android.wapocontent.ILoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The pages of a live image cell, one screenshot each. A page downloads its screenshot when it is
 * made, and the selected page again every minute (a screenshot with several image URLs shows the
 * next one each time); downloads go through the given loader, or over plain HTTP without one.
 * Downloaded screenshots are kept in the {@link AndroidLiveCache}.
 */
public class LiveImagesPagerAdapter extends PagerAdapter {

    /**
     * Sixty seconds between refreshes of the selected page.
     */
    private static final long REFRESH_INTERVAL_MS = 60_000L;

    private final int count;
    private final ScreenShotInfo screenShotInfo;
    private final String headline;
    private final Context context;
    private final NetworkListener networkListener;
    private final ScreenshotImageDownloadListeners downloadListeners;
    private final ILoader loader;
    /**
     * Indexed by position; a slot is null before instantiateItem and after destroyItem.
     */
    private final ImageView[] pages;
    /**
     * Index into each page's URL list, starting at 0 for every page.
     */
    private final int[] shownUrl;
    /**
     * The refresh runs on the main thread, where the ImageViews are changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Pages no longer shown (the pager let the adapter go) stop the refreshing.
            refreshing = pages[currentPosition] != null;
            // When the selected page is gone, the flag turns false and the runnable is not posted
            // again; the next instantiateItem starts a new chain.
            if (refreshing) {
                download(currentPosition, true);
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };
    private boolean refreshing;
    private int pagerWidth;
    private int pagerHeight;
    private int currentPosition;

    public LiveImagesPagerAdapter(int count, ScreenShotInfo screenShotInfo, String headline, Context context,
                                  NetworkListener networkListener, ScreenshotImageDownloadListeners downloadListeners,
                                  ILoader loader) {
        this.count = count;
        this.screenShotInfo = screenShotInfo;
        this.headline = headline;
        this.context = context;
        this.networkListener = networkListener;
        this.downloadListeners = downloadListeners;
        // Without a loader, images are fetched by HttpLoader.
        this.loader = loader != null ? loader : new HttpLoader();
        // Both arrays are sized by count, so every position passed in must be below count.
        this.pages = new ImageView[count];
        this.shownUrl = new int[count];
    }

    public void setPagerWidth(int pagerWidth) {
        this.pagerWidth = pagerWidth;
    }

    public void setPagerHeight(int pagerHeight) {
        this.pagerHeight = pagerHeight;
    }

    public void setCurrentSelectedPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * The name tracking gives the screenshot shown: the headline, if any, and the tab.
     */
    public String getLiveImageTrackingName() {
        // For example, headline "Markets" at position 1 gives "Markets - 2"; with no headline it
        // is just "2".
        String tab = String.valueOf(getPageTitle(currentPosition));
        return headline == null ? tab : headline + " - " + tab;
    }

    public void cancelBackgroundTimerForImages() {
        // Clearing the flag lets the next instantiateItem start a new chain.
        handler.removeCallbacks(refresh);
        refreshing = false;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 is "1".
        return String.valueOf(position + 1);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Uses the pager size when it has been set, otherwise the page fills the container.
        container.addView(page, new ViewGroup.LayoutParams(
                pagerWidth > 0 ? pagerWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                pagerHeight > 0 ? pagerHeight : ViewGroup.LayoutParams.MATCH_PARENT));
        pages[position] = page;
        // The first download keeps the current URL index instead of moving to the next one.
        download(position, false);
        // Keeps only one refresh chain posted at a time.
        if (!refreshing) {
            refreshing = true;
            handler.postDelayed(refresh, REFRESH_INTERVAL_MS);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages[position] = null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Downloads the page's screenshot (the next of its URLs when next is set), showing the cached
     * copy meanwhile.
     */
    private void download(final int position, boolean next) {
        ScreenShotInfo.ScreenShots[] screenshots = screenShotInfo.getScreenshots();
        // With no screenshot or no URLs for this position, nothing loads and no listener is
        // called.
        if (screenshots == null || position >= screenshots.length || screenshots[position] == null
                || screenshots[position].getImageURLS() == null || screenshots[position].getImageURLS().isEmpty()) {
            return;
        }
        int urls = screenshots[position].getImageURLS().size();
        if (next) {
            // Wraps around: with 3 URLs the index goes 0, 1, 2, 0.
            shownUrl[position] = (shownUrl[position] + 1) % urls;
        }
        final String url = screenshots[position].getImageURLS().get(shownUrl[position]);
        // The cached copy is shown at once, but the download still runs so the image is refreshed.
        Bitmap cached = AndroidLiveCache.getBitmap(url);
        if (cached != null) {
            show(position, cached);
        }
        // Called before each request, even when a cached copy is already showing.
        downloadListeners.onStartScreenshotImageDownload(position);
        loader.loadBitmap(url, new ILoader.Listener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                networkListener.onNetworkAvailable();
                // Cached by URL, so any page that shows the same URL later finds it.
                AndroidLiveCache.putBitmap(url, bitmap);
                show(position, bitmap);
            }

            @Override
            public void onFailed(Throwable error) {
                // On failure the page keeps its current image, and the URL index stays advanced.
                networkListener.onNetworkNotAvailable();
            }
        });
    }

    private void show(int position, Bitmap bitmap) {
        // Results for pages destroyed in the meantime are dropped.
        if (pages[position] != null) {
            pages[position].setImageBitmap(bitmap);
        }
    }

    public interface NetworkListener {
        void onNetworkNotAvailable();

        void onNetworkAvailable();
    }

    public interface ScreenshotImageDownloadListeners {
        void onStartScreenshotImageDownload(int index);
    }

    /**
     * Downloads an image on a worker thread and answers on the main thread.
     */
    private static class HttpLoader implements ILoader {
        @Override
        public void loadBitmap(final String url, final Listener listener) {
            // Results are posted back to the main thread so listeners can change views.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Exception failure = null;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream()) {
                            // decodeStream returns null when the data is not an image.
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        failure = e;
                    }
                    final Bitmap result = bitmap;
                    // A null bitmap with no exception becomes an IllegalStateException, so
                    // onFailed always gets an error.
                    final Throwable error = bitmap == null && failure == null ? new IllegalStateException("Not an image: " + url) : failure;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each request ends in exactly one of onLoaded or onFailed.
                            if (result != null) {
                                listener.onLoaded(result);
                            } else {
                                listener.onFailed(error);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
