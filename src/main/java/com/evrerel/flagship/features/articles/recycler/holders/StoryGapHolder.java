package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;

/**
 * A gap between two parts of a story.
 */
public class StoryGapHolder extends ArticleContentHolder {

    public StoryGapHolder(View view) {
        super(view);
    }
}
