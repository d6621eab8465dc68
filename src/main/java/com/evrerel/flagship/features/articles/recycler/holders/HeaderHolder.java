/*
 * Binds headline-style rows. Subclasses pick the text appearance and override getText; bind shows
 * that text, applies night mode, and shows the follow button only when the helper's
 * ArticleItemsClick returns a topic for a TitleModel's directory. A tap reports the topic and
 * rebinds the same item to refresh the button.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.TopicToFollow;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.lorvalor.android.articles.R;

/**
 * The headline, with a follow button when the article's directory is a topic to follow. The
 * byline, kicker and deck holders show their line in the same layout, each in its own style.
 */
public class HeaderHolder extends ArticleContentHolder {

    private final TextView text;
    private final TextView follow;

    public HeaderHolder(View view) {
        this(view, R.style.ArticleHeadline);
    }

    protected HeaderHolder(View view, int textAppearance) {
        super(view);
        text = view.findViewById(R.id.article_text);
        follow = view.findViewById(R.id.article_follow);
        // The appearance is applied once, at construction, so binds never change a holder's style.
        TextViewCompat.setTextAppearance(text, textAppearance);
    }

    protected CharSequence getText(Object item) {
        return ((TitleModel) item).getContent();
    }

    @Override
    public void bind(final Object item, final int position, final AdapterHelper helper) {
        super.bind(item, position, helper);
        text.setText(getText(item));
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, text, follow);
        final ArticleItemsClick click = helper.getArticleItemsClick();
        String directory = item instanceof TitleModel ? ((TitleModel) item).getDirectory() : null;
        // There is no topic, and so no button, without a click listener, for items that are not
        // TitleModels or have no directory, or when getTopicStatus returns null.
        final TopicToFollow topic = click == null || directory == null ? null : click.getTopicStatus(directory);
        follow.setVisibility(topic == null ? View.GONE : View.VISIBLE);
        if (topic != null) {
            follow.setText(topic.isSelected() ? R.string.unfollow_topic : R.string.follow_topic);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onFollowTopic(topic.getId(), topic.getName());
                    // Rebinding asks getTopicStatus again, so the label switches between follow
                    // and unfollow if onFollowTopic changed the selection.
                    bind(item, position, helper);
                }
            });
        }
    }
}
