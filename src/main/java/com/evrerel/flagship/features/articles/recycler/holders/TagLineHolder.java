package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;

/**
 * The line closing an article; its layout is the reader's tag-line layout.
 */
public class TagLineHolder extends ArticleContentHolder {

    public TagLineHolder(View view) {
        super(view);
    }
}
