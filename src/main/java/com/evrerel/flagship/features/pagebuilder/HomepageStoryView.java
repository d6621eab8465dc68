/*
 * Builds a vertical cell in code: a content row holding the media view and a text column
 * (headline, blurb, byline), then related links, then a save button at the end. setNightMode and
 * setCaptionVisibility only store flags that setFeatureItem reads, so they must come before it to
 * take effect. setFeatureItem fills texts and colors, loads art through CellMediaView, and calls
 * arrange to order the content row by art position. The getters expose the media view, related
 * links and save button for callers to wire.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.sections.model.ArtPosition;
import com.evrerel.flagship.features.sections.model.BlurbItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Media;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

/**
 * A story cell: art, headline (marked when the story was read), blurb, byline, related links and a
 * save button. Art on the left or right sits beside the text; otherwise above it, or below it for
 * the low positions.
 */
public class HomepageStoryView extends LinearLayout {

    /**
     * Base headline size, scaled per story; e.g. a multiplier of 1.2 gives 21.6sp.
     */
    private static final float HEADLINE_TEXT_SIZE_SP = 18f;

    private final LinearLayout content;
    private final LinearLayout textColumn;
    private final CellMediaView mediaView;
    private final TextView headline;
    private final TextView blurb;
    private final TextView byline;
    private final RelatedLinksView relatedLinksView;
    private final ImageButton saveButton;
    /**
     * Default day mode and visible captions until the setters are called.
     */
    private boolean nightMode;
    private boolean captionVisible = true;

    public HomepageStoryView(Context context) {
        this(context, null);
    }

    public HomepageStoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomepageStoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
        // Stays empty until the first setFeatureItem, as arrange adds its children.
        content = new LinearLayout(context);
        mediaView = new CellMediaView(context);
        textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        headline = new TextView(context);
        blurb = new TextView(context);
        byline = new TextView(context);
        // The byline keeps a fixed 12sp, unlike the scaled headline.
        byline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textColumn.addView(headline);
        textColumn.addView(blurb);
        textColumn.addView(byline);
        textColumn.setPadding(padding, padding, padding, padding);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        relatedLinksView = new RelatedLinksView(context);
        relatedLinksView.setPadding(padding, 0, padding, 0);
        addView(relatedLinksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        saveButton = new ImageButton(context);
        saveButton.setId(R.id.btn_save);
        saveButton.setImageResource(R.drawable.btn_save_story);
        // A null background drops the default button frame around the icon.
        saveButton.setBackground(null);
        LayoutParams saveParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        saveParams.gravity = Gravity.END;
        addView(saveButton, saveParams);
    }

    /**
     * Applied only at the next setFeatureItem.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Applied only at the next setFeatureItem; it hides the blurb but not the byline.
     */
    public void setCaptionVisibility(boolean visible) {
        this.captionVisible = visible;
    }

    public void setAspectRatio(float aspectRatio) {
        mediaView.setAspectRatio(aspectRatio);
    }

    public CellMediaView getMediaView() {
        return mediaView;
    }

    public RelatedLinksView getRelatedLinksView() {
        return relatedLinksView;
    }

    public View getSaveButton() {
        return saveButton;
    }

    public void displayVideo(VideoManager videoManager, long itemId) {
        mediaView.displayVideo(videoManager, itemId);
    }

    /**
     * Same as the four-argument form with no icon.
     */
    public void setFeatureItem(HomepageStory story, AnimatedImageLoader imageLoader, long itemId) {
        setFeatureItem(story, imageLoader, null, itemId);
    }

    /**
     * Shows a story; icon, if any, goes before the headline.
     */
    public void setFeatureItem(HomepageStory story, AnimatedImageLoader imageLoader, Drawable icon, long itemId) {
        // A null URL here marks the story unread and hides the save button.
        String url = story.getLink() == null ? null : story.getLink().getUrl();
        int textColor = ContextCompat.getColor(getContext(), nightMode ? R.color.articles_text_color_night_mode : R.color.articles_text_color);
        int blurbColor = ContextCompat.getColor(getContext(), nightMode ? R.color.sf_module_blurb_white : R.color.sf_module_blurb);

        headline.setText(story.getHeadline() == null ? null : story.getHeadline().getText());
        // With no headline the size is null, the multiplier 1, and the text 18sp.
        headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, HEADLINE_TEXT_SIZE_SP * ModelHelper.getFontSizeMultiplier(getContext(),
                story.getHeadline() == null ? null : story.getHeadline().getSize(), R.array.text_size_multiplier));
        // setCompoundDrawables draws the icon only if its bounds are already set.
        headline.setCompoundDrawables(icon, null, null, null);
        // The read color replaces the day or night text color.
        headline.setTextColor(ArticleReadStatusUtilsKt.isArticleRead(url)
                ? ContextCompat.getColor(getContext(), R.color.sf_headline_read) : textColor);

        String blurbText = getBlurbText(story);
        blurb.setText(blurbText);
        blurb.setTextColor(blurbColor);
        // Shown only with captions on and a non-empty blurb.
        blurb.setVisibility(captionVisible && !TextUtils.isEmpty(blurbText) ? VISIBLE : GONE);
        String by = story.getSignature() == null ? null : story.getSignature().getByLine();
        byline.setText(by);
        byline.setTextColor(blurbColor);
        byline.setVisibility(TextUtils.isEmpty(by) ? GONE : VISIBLE);

        Media media = story.getMedia();
        String imageUrl = media == null ? null : media.getUrl();
        // setImage still runs with a null URL, clearing the previous image and any player left
        // from another item.
        mediaView.setVisibility(imageUrl == null ? GONE : VISIBLE);
        mediaView.setImage(imageUrl, imageLoader, media != null && media.getVideo() != null, itemId);
        // A null art position is stacked, art first.
        arrange(media == null ? null : media.getArtPosition());

        relatedLinksView.setRelatedLinks(story.getRelatedLinks(), nightMode);
        saveButton.setVisibility(url == null ? GONE : VISIBLE);
    }

    /**
     * A non-null single blurb wins, even when empty; otherwise the texts of the blurb items are
     * joined by newlines, e.g. "A", null, "B" gives "A\nB". With no blurbs or no items the null
     * single blurb is returned.
     */
    private static String getBlurbText(HomepageStory story) {
        if (story.getBlurb() != null || story.getBlurbs() == null || story.getBlurbs().getItems() == null) {
            return story.getBlurb();
        }
        StringBuilder text = new StringBuilder();
        for (BlurbItem item : story.getBlurbs().getItems()) {
            if (item.getText() != null) {
                // The newline goes only between texts, never first.
                text.append(text.length() > 0 ? "\n" : "").append(item.getText());
            }
        }
        return text.toString();
    }

    private void arrange(ArtPosition position) {
        // Any left or right position puts the art beside the text.
        boolean beside = position == ArtPosition.LEFT || position == ArtPosition.RIGHT
                || position == ArtPosition.LEFT_OF_BLURB || position == ArtPosition.LEFT_OF_HEADLINE
                || position == ArtPosition.RIGHT_OF_BLURB || position == ArtPosition.RIGHT_OF_HEADLINE;
        // LOW, BELOW_HEADLINE and the right positions put the text first; e.g. RIGHT is beside
        // with text first, LOW is stacked with art below, and LEFT or null is art first.
        boolean artFirst = position != ArtPosition.LOW && position != ArtPosition.BELOW_HEADLINE
                && position != ArtPosition.RIGHT && position != ArtPosition.RIGHT_OF_BLURB
                && position != ArtPosition.RIGHT_OF_HEADLINE;
        // Keeps the views when orientation and order already match, so rebinding a cell does not
        // remove and re-add them.
        if (content.getChildCount() > 0 && content.getOrientation() == (beside ? HORIZONTAL : VERTICAL)
                && (content.getChildAt(0) == mediaView) == artFirst) {
            return;
        }
        content.removeAllViews();
        content.setOrientation(beside ? HORIZONTAL : VERTICAL);
        // Beside the text, weights 1 to 2 give the art a third of the width.
        LayoutParams mediaParams = beside ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams textParams = beside ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (artFirst) {
            content.addView(mediaView, mediaParams);
            content.addView(textColumn, textParams);
        } else {
            content.addView(textColumn, textParams);
            content.addView(mediaView, mediaParams);
        }
    }
}
