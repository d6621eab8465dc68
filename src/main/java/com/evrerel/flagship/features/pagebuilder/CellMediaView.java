package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrerel.flagship.features.posttv.VideoManager;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

/**
 * A cell's art: the image, a play mark when it has a video, and the inline player while it plays.
 * With an aspect ratio (width over height) set, the height follows the width.
 */
public class CellMediaView extends FrameLayout {

    private final ImageView imageView;
    private final ImageView playMark;
    private float aspectRatio;
    private String imageUrl;
    private AnimatedImageLoader.AnimatedImageContainer request;

    public CellMediaView(Context context) {
        this(context, null);
    }

    public CellMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        playMark = new ImageView(context);
        playMark.setImageResource(R.drawable.cell_play_mark);
        addView(playMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public View getImageView() {
        return imageView;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Loads the image at url (none for a null url) for the cell with the given item id; a player
     * left from another cell's story is taken out.
     */
    public void setImage(final String url, AnimatedImageLoader loader, boolean hasVideo, long itemId) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != imageView && child != playMark && !Long.valueOf(itemId).equals(child.getTag())) {
                removeViewAt(i);
            }
        }
        playMark.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        if (url != null && url.equals(imageUrl)) {
            return;
        }
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
        imageUrl = url;
        imageView.setImageDrawable(null);
        if (url == null || loader == null) {
            return;
        }
        request = loader.get(url, new AnimatedImageLoader.AnimatedImageListener() {
            @Override
            public void onResponse(AnimatedImageLoader.AnimatedImageContainer container, boolean isImmediate) {
                if (container.getData() != null && url.equals(imageUrl)) {
                    imageView.setImageBitmap(container.getData());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, 0, 0, Request.Priority.NORMAL);
    }

    /**
     * Shows the player over the image, marked with the playing cell's item id.
     */
    public void displayVideo(VideoManager videoManager, long itemId) {
        videoManager.showIn(this, itemId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            imageView.setAdjustViewBounds(false);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
