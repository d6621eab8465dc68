/*
 * Calls a reader screen makes on its host: open a section's article URLs at a position, reach the
 * layout manager, show the toolbars.
 */
package com.evrerel.flagship.features.articles;

import com.evrerel.flagship.features.articles.recycler.ArticleLayoutManager;

import java.util.ArrayList;

/**
 * The reader's host.
 */
public interface ArticlesListener {

    void openArticles(String sectionName, ArrayList<String> urls, int position);

    ArticleLayoutManager getRecyclerManager();

    void showToolbars();
}
