package com.selrator.articles;

import android.os.Bundle;
import android.view.View;

import com.evrerel.plugins.ArticlesActivityPlugin;
import com.selrator.maincontroller.R;

/**
 * The reader's font size button: it opens the font size dialog and shows once the article on
 * screen has loaded.
 */
public class ArticlesFabPlugin extends ArticlesActivityPlugin {

    private final ArticlesActivity activity;
    private View fontSizeButton;

    public ArticlesFabPlugin(ArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        fontSizeButton = activity.findViewById(R.id.fab_font_size);
        fontSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onFontSizeButtonClickListener();
            }
        });
    }

    @Override
    public void onArticleStatusChanged(boolean loaded, boolean saved) {
        fontSizeButton.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }
}
