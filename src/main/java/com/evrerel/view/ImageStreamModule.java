/*
 * A stream row with a 96 dp square image placed before the text panel that StreamModuleView
 * builds. setImageUrl clears the image, starts a load and shows the spinner; the callback shows
 * the bitmap only if the row still wants that URL. Because the URL is recorded per call, rows that
 * are reused for new items ignore late responses for their old URL.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

/**
 * A stream row with an image before its text; a spinner turns while the image loads unless it
 * is disabled.
 */
public class ImageStreamModule extends StreamModuleView {

    private final ImageView image;
    private final ProgressBar spinner;
    private boolean spinnerEnabled = true;
    private String imageUrl;

    public ImageStreamModule(Context context) {
        this(context, null);
    }

    public ImageStreamModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 96 dp converted to pixels and rounded, e.g. 192 px at a density of 2.0.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics()));
        FrameLayout frame = new FrameLayout(context);
        image = new ImageView(context);
        // CENTER_CROP fills the square and cuts off whatever falls outside it, instead of leaving
        // bars.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(size, size));
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        frame.addView(spinner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Index 0 puts the image frame before the text panel that the superclass constructor
        // already added.
        addView(frame, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * It also hides a spinner that is already showing, and later loads won't show it again.
     */
    public void disableAnimatedSpinner() {
        spinnerEnabled = false;
        spinner.setVisibility(GONE);
    }

    /**
     * Loads the image; with fadeIn it fades in once loaded. A null url shows no image.
     */
    public void setImageUrl(final String url, AnimatedImageLoader imageLoader, final boolean fadeIn) {
        // Recorded before the request, so the callback can tell whether this row has moved on to
        // another URL.
        imageUrl = url;
        // Cleared first, so an old bitmap never shows while a new one loads.
        image.setImageDrawable(null);
        image.setVisibility(url == null ? View.GONE : View.VISIBLE);
        // A null loader leaves the image visible but empty, with no spinner.
        if (url == null || imageLoader == null) {
            return;
        }
        spinner.setVisibility(spinnerEnabled ? VISIBLE : GONE);
        imageLoader.get(url, new AnimatedImageLoader.AnimatedImageListener() {
            @Override
            public void onResponse(AnimatedImageLoader.AnimatedImageContainer container, boolean isImmediate) {
                // A response without data leaves the spinner turning, and a response for a URL
                // this row no longer wants is dropped.
                if (container.getData() == null || !url.equals(imageUrl)) {
                    return;
                }
                spinner.setVisibility(GONE);
                image.setImageBitmap(container.getData());
                // Immediate responses skip the fade, so only images that arrive later fade in,
                // over 300 ms.
                if (fadeIn && !isImmediate) {
                    AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                    fade.setDuration(300L);
                    image.startAnimation(fade);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The image stays empty and is not retried.
                spinner.setVisibility(GONE);
            }
        }, 0, 0, Request.Priority.NORMAL);
    }
}
