/*
 * Binds either a gallery image, through the media holder's bind, or a GalleryButtonItem. For the
 * button item it hides the image and caption and shows a count button, whose taps go to the
 * helper's embedded-gallery listener.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.models.GalleryButtonItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.lorvalor.android.articles.R;

/**
 * An image of an embedded gallery, or the gallery's button that opens the rest of its images
 * (shown until they are opened).
 */
public class GalleryItemHolder extends MediaFullWidthHolder {

    private final TextView button;

    public GalleryItemHolder(View view) {
        super(view);
        button = view.findViewById(R.id.article_gallery_button);
    }

    /**
     * Null for the gallery's button.
     */
    public MediaItem getMediaItem() {
        return getItem() instanceof MediaItem ? (MediaItem) getItem() : null;
    }

    @Override
    public void bind(Object item, final int position, final AdapterHelper helper) {
        super.bind(item, position, helper);
        boolean isButton = item instanceof GalleryButtonItem;
        // Visibility is set both ways on every bind, because a recycled holder may have shown the
        // other kind of item before.
        media.setVisibility(isButton ? View.GONE : View.VISIBLE);
        if (isButton) {
            final GalleryButtonItem buttonItem = (GalleryButtonItem) item;
            caption.setVisibility(View.GONE);
            // The remaining count both picks the plural form and fills its placeholder, so 1 and 5
            // remaining can get different wording.
            button.setText(itemView.getResources().getQuantityString(R.plurals.gallery_more_photos,
                    buttonItem.getRemaining(), buttonItem.getRemaining()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the button item with the position captured when it was bound.
                    helper.getEmbeddedGalleryClick().onOpenClick(buttonItem, position);
                }
            });
        }
        button.setVisibility(isButton && ((GalleryButtonItem) item).getItem().getShowPhotosVisible() ? View.VISIBLE : View.GONE);
    }
}
