/*
 * Binds one section item to a recycled story cell and sends its taps back to the section's
 * environment. The story kind fixed at construction decides which model class bind accepts. Bind
 * then builds the headline icon, chooses the label and moves the label view between the parent
 * layout and the story view based on art position. The holder registers itself as the click
 * listener for the story, media, label and save button, and as the related-links callback; unbind
 * detaches the story, media, label and related-links hooks. onClick sends each tap to saving,
 * label handling, inline video playback or article opening.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrerel.flagship.features.pagebuilder.CellLabelView;
import com.evrerel.flagship.features.pagebuilder.CellMediaView;
import com.evrerel.flagship.features.pagebuilder.HeadlinesIcon;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;
import com.evrerel.flagship.features.pagebuilder.ModelHelper;
import com.evrerel.flagship.features.pagebuilder.RelatedLinksView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.ArtPosition;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Label;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.RelatedLinkItem;
import com.evrerel.flagship.features.sections.model.StoryListStory;
import com.evrerel.flagship.features.sections.model.TransparencyLabel;
import com.evrerel.flagship.features.sections.model.Video;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

public class StoryViewHolder extends SectionLayoutView.VH
        implements View.OnClickListener, RelatedLinksView.RelatedLinksCallback {
    private static final String TAG = StoryViewHolder.class.getSimpleName();
    private static final boolean D = false;
    private final StoryType storyType;
    /**
     * Field initializers run after super(containerView), so itemView is already set here. The
     * dimension is in pixels, truncated to int, and serves as the left, top and right label
     * padding while the label sits in the parent layout.
     */
    private final int DEFAULT_PADDING =
            (int) itemView.getContext().getResources().getDimension(R.dimen.cell_padding);
    private final HeadlinesIcon headlinesIcon;

    private final LinearLayout parentView;
    public final HomepageStoryView storyView;

    private final CellLabelView labelView;
    private final LinearLayout labelContainer;

    /**
     * Child views are looked up once and reused on every bind. label_text_container is searched
     * inside labelView, so the layout must nest it there. storyType stays fixed for the holder's
     * whole life.
     */
    public StoryViewHolder(StoryType storyType, View containerView,
                           HeadlinesIcon headlinesIcon) {
        super(containerView);
        this.parentView = itemView.findViewById(R.id.parent);
        this.storyView = itemView.findViewById(R.id.story_view);
        this.labelView = itemView.findViewById(R.id.label);
        this.storyType = storyType;
        labelContainer = labelView.findViewById(R.id.label_text_container);
        this.headlinesIcon = headlinesIcon;
    }

    @Override
    protected void bind(Item item, int availableWidth) {
        super.bind(item, availableWidth);

        boolean isNightMode = getEnvironment().isNightModeEnabled();

        HomepageStory story = null;
        // When no environment exists, imageLoader is null and is passed on to setFeatureItem
        // unchanged.
        AnimatedImageLoader imageLoader = getEnvironment() == null ? null : getEnvironment().getImageLoader();

        storyView.setNightMode(isNightMode);

        // HOMEPAGE expects a HomepageStory and STORY_LIST expects a StoryListStory. A mismatched
        // item gets an empty placeholder story and returns early, so that bind sets no icon,
        // label, listeners or save state. The default branch cannot be reached with the two
        // current constants.
        switch (storyType) {
            case HOMEPAGE:
                if (item instanceof HomepageStory) {
                    story = (HomepageStory) item;
                } else {
                    storyView.setFeatureItem(new HomepageStory(
                            Alignment.LEFT, "homepage/story"), imageLoader, getItemId());
                    return;
                }
                break;
            case STORY_LIST:
                if (item instanceof StoryListStory) {
                    // A StoryListStory assigns to a HomepageStory variable, so it is a subtype.
                    // Story-list cells also hide the caption and use an aspect ratio of 1.5.
                    story = (StoryListStory) item;
                    storyView.setCaptionVisibility(false);
                    storyView.setAspectRatio(1.5f);
                } else {
                    storyView.setFeatureItem(new StoryListStory(), imageLoader, getItemId());
                    return;
                }
                break;
            default:
                throw new IllegalStateException("Invalid story type");
        }

        // The icon depends on the link's access level, which is null without a link. It also
        // depends on a font-size multiplier looked up from the headline size in
        // R.array.text_size_multiplier, and the size is null without a headline.
        Drawable icon = headlinesIcon.getIcon(storyView.getContext(),
                story.getLink() != null ? story.getLink().getAccessLevel() : null,
                ModelHelper.getFontSizeMultiplier(storyView.getContext(),
                        story.getHeadline() != null ? story.getHeadline().getSize() : null,
                        R.array.text_size_multiplier));

        storyView.setFeatureItem(story, imageLoader, icon, getItemId());
        storyView.setOnClickListener(this);
        if (storyView.getMediaView() != null) {
            storyView.getMediaView().setOnClickListener(this);
        }

        labelView.setOnClickListener(this);

        // A transparency label on the nested item takes priority over the item's own label. Its
        // primary text, secondary text, link URL (null without a link) and alignment are copied
        // into a new Label.
        Label label = null;
        if (story.getItem() != null && story.getItem().getTransparencyLabel() != null) {
            TransparencyLabel transparencyLabel = story.getItem().getTransparencyLabel();
            String url = null;

            if (transparencyLabel.getLink() != null) {
                url = transparencyLabel.getLink().getUrl();
            }

            label = new Label(transparencyLabel.getPrimaryText(), transparencyLabel.getSecondaryText(), url, transparencyLabel.getAlignment());
        } else {
            label = item.getLabel();
        }

        // The label shows only when its text is non-empty and is GONE otherwise. Its click
        // listener is set either way.
        if (label != null && !TextUtils.isEmpty(label.getText())) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setLabel(label, ModelHelper.getItemAlignment(item), isNightMode);
        } else {
            labelView.setVisibility(View.GONE);
        }
        // A recycled holder may still have the label inside the story view; move it back to the parent layout.
        if (storyView.indexOfChild(labelView) != -1 && parentView.indexOfChild(labelView) == -1) {
            storyView.removeView(labelView);
            parentView.addView(labelView, 0);
            labelView.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, 0);
        }
        // when media art position is left or right, the label view needs to be added
        // inside the story view.
        if (story.getMedia() != null
                && story.getMedia().getArtPosition() != null
                && (story.getMedia().getArtPosition() == ArtPosition.LEFT
                || story.getMedia().getArtPosition() == ArtPosition.RIGHT)) {
            // This step runs after the reset above, so every bind starts with the label in the
            // parent. For example, a holder last bound with LEFT art and now bound with no media
            // gets its label moved back to index 0 of the parent, with padding and no bottom
            // padding. With LEFT or RIGHT art it goes to index 0 of the story view with zero
            // padding.
            parentView.removeView(labelView);
            storyView.addView(labelView, 0);
            labelView.setPadding(0, 0, 0, 0);
        }
        storyView.getRelatedLinksView().setCallBack(this);

        storyView.getSaveButton().setOnClickListener(this);
        // The save button is selected only when the story has a link whose URL the environment
        // reports as saved.
        storyView.getSaveButton().setSelected(story.getLink() != null && getEnvironment()
                .isArticleSaved(story.getLink().getUrl()));
    }

    private FrameLayout.LayoutParams getLayoutParams(boolean isFillParentWidth, boolean isFillParentHeight) {
        return new FrameLayout.LayoutParams(isFillParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                isFillParentHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void unbind() {
        super.unbind();
        storyView.setOnClickListener(null);
        if (storyView.getMediaView() != null) {
            storyView.getMediaView().setOnClickListener(null);
        }
        labelView.setOnClickListener(null);
        storyView.getRelatedLinksView().setCallBack(null);
    }

    @Override
    public void onClick(View v) {
        String url = null;
        // The save button is recognised by both its ImageButton type and its btn_save id. Its
        // selection is toggled locally before the environment is told, so the button shows the new
        // state at once. The URL passed on is null when the story has no link.
        if(v instanceof ImageButton && v.getId() == R.id.btn_save) {
            v.setSelected(!v.isSelected());
            url = ((HomepageStory) cellInfo.getData())
                    .getLink() != null ? ((HomepageStory) cellInfo.getData()).getLink().getUrl() : null;
            SectionLayoutView.Environment env = getEnvironment();
            if (env != null) {
                env.onSaveClicked(url);
            }
        } else {
            // Taps other than save act only when the bound data is a HomepageStory, which includes
            // StoryListStory.
            if (cellInfo.getData() instanceof HomepageStory) {
                HomepageStory story = (HomepageStory) cellInfo.getData();
                LinkType linkType;
                String linkUrl = story.getLink() == null ? null : story.getLink().getUrl();
                linkType = story.getLink() == null ? LinkType.NONE : story.getLink().getType();

                String offlineUrl = story.getOfflineLink() == null ? null : story.getOfflineLink().getUrl();
                LinkType offlineLinkType = story.getOfflineLink() == null ? LinkType.NONE : story.getOfflineLink().getType();
                String accessLevel = story.getLink() == null ? null : story.getLink().getAccessLevel();
                SectionLayoutView.Environment env = getEnvironment();
                Context context = itemView.getContext().getApplicationContext();

                boolean isOpinion = story.getHeadline() != null && !TextUtils.isEmpty(story.getHeadline().getText())
                        && story.getHeadline().getText().startsWith("\u2022");

                // In a label tap, a String tag goes to onLabelClicked with a null second argument.
                // Without one, the story's article opens if it has a link.
                if (v == labelView) {
                    if (env != null) {
                        if (v.getTag() instanceof String) {
                            env.onLabelClicked(v.getTag().toString(), null);
                        } else {
                            if (linkUrl != null) {
                                env.onArticleClicked(linkUrl, linkType, offlineUrl, offlineLinkType, accessLevel, isOpinion);
                            }
                        }
                    }
                } else if (v instanceof CellMediaView
                        && story.getMedia() != null
                        && story.getMedia().getVideo() != null
                        && context instanceof PostTvApplication) {
                    Video video = story.getMedia().getVideo();
                    String videoLink;

                    VideoManager videoManager = ((PostTvApplication) context).getVideoManager();

                    // A YouTube id wins over the stream URL even when both exist. If the chosen
                    // value is null, a centred long toast appears and nothing plays.
                    boolean isYoutube = (video.getYouTubeId() != null);
                    if (isYoutube) {
                        videoLink = video.getYouTubeId();
                    } else {
                        videoLink = video.getStreamUrl();
                    }
                    if (videoLink == null) {
                        Toast toast = Toast.makeText(itemView.getContext(), R.string.video_not_available, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    boolean isLive = video.isLive();


                    // Each analytics field is null when the video has no omniture data.
                    String pageName = video.getOmniture() == null ? null : video.getOmniture().getPageName();
                    String videoName = video.getOmniture() == null ? null : video.getOmniture().getVideoName();
                    String videoSection = video.getOmniture() == null ? null : video.getOmniture().getVideoSection();
                    String videoSource = video.getOmniture() == null ? null : video.getOmniture().getVideoSource();
                    String videoType = video.getOmniture() == null ? null : video.getOmniture().getVideoCategory();

                    String shareUrl = (story.getLink() != null ? story.getLink().getUrl() : null);
                    // The player headline falls back to "Video" when the story has no headline.
                    String headline = (story.getHeadline() != null ? story.getHeadline().getText() : "Video");

                    // The fully qualified name is needed because the imported Video is the
                    // sections model class with the same simple name.
                    com.evrerel.flagship.features.posttv.model.Video playableVideo = new com.evrerel.flagship.features.posttv.model.Video.Builder()
                            .setId(videoLink)
                            .setIsYouTube(isYoutube)
                            .setIsLive(isLive)
                            .setShareUrl(shareUrl)
                            .setHeadline(headline)
                            .setPageName(pageName).setVideoName(videoName).setVideoSection(videoSection)
                            .setVideoSource(videoSource).setVideoCategory(videoType)
                            .build();

                    // The manager receives the video before the cell is asked to display it under
                    // this holder's item id.
                    videoManager.initMedia(playableVideo);
                    ((CellMediaView) v).displayVideo(videoManager, getItemId());
                } else {
                    // A plain tap on the story or other views opens the article only when a link
                    // URL and an environment both exist.
                    if (linkUrl != null && env != null) {
                        env.onArticleClicked(linkUrl, linkType, offlineUrl, offlineLinkType, accessLevel, isOpinion);
                    }
                }
            }
        }
    }

    @Override
    public void onRelatedLinkClicked(RelatedLinkItem relatedLinkItem) {
        SectionLayoutView.Environment env = getEnvironment();
        if (env != null) {
            env.onArticleClicked(relatedLinkItem.getLink(), relatedLinkItem.getType(), null, null, null, false);
        }
    }

    /**
     * Set per holder at construction; bind uses it to decide which model class counts as a valid
     * item.
     */
    public enum StoryType {
        HOMEPAGE,
        STORY_LIST
    }

}
