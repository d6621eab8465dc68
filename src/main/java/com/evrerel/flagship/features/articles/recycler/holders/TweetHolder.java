/*
 * Shows a TwitterItem's user name, screen name and text. A tap anywhere on the row hands a tweet
 * URL, built from a string resource, to the helper's onTweetItemClick.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.lorvalor.android.articles.R;

/**
 * An embedded tweet: its author and text; a tap opens the tweet.
 */
public class TweetHolder extends ArticleContentHolder {

    private final TextView user;
    private final TextView text;

    public TweetHolder(View view) {
        super(view);
        user = view.findViewById(R.id.article_attribution);
        text = view.findViewById(R.id.article_text);
    }

    @Override
    public void bind(Object item, int position, final AdapterHelper helper) {
        super.bind(item, position, helper);
        final TwitterItem tweet = (TwitterItem) item;
        // For user name "Name" and screen name "handle", the line reads "Name @handle".
        user.setText(tweet.getUserName() + " @" + tweet.getUserScreenName());
        text.setText(tweet.getText());
        Utils.setNightMode(helper.isNightMode(), R.color.articles_text_color_night_mode, R.color.articles_text_color, user, text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleItemsClick click = helper.getArticleItemsClick();
                if (click != null && tweet.getIdStr() != null) {
                    // The tweet_url format takes the screen name as its first argument and the id
                    // string as its second. A tap does nothing without a listener or an id.
                    click.onTweetItemClick(itemView.getContext().getString(R.string.tweet_url,
                            tweet.getUserScreenName(), tweet.getIdStr()));
                }
            }
        });
    }
}
