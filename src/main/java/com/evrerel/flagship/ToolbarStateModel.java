package com.evrerel.flagship;

import android.app.SearchManager;
import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

/**
 * The main toolbar's state: it is the activity's action bar, shows the up button while the back stack or an open
 * search view asks for it, and holds the search view.
 */
public class ToolbarStateModel {

    private final AppCompatActivity activity;
    private final Toolbar toolbar;
    private SearchView searchView;
    private boolean showHomeUp;

    /**
     * @param homeUpIndicator a drawable for the up button, or 0 for the theme's
     */
    public ToolbarStateModel(AppCompatActivity activity, int toolbarId, int homeUpIndicator) {
        this.activity = activity;
        toolbar = activity.findViewById(toolbarId);
        activity.setSupportActionBar(toolbar);
        if (homeUpIndicator != 0) {
            activity.getSupportActionBar().setHomeAsUpIndicator(homeUpIndicator);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Keeps whether the back stack asks for the up button, and shows it so.
     */
    public void setShowHomeUp(boolean show) {
        showHomeUp = show;
        showHomeUp(false);
    }

    /**
     * Shows the up button when the back stack or the caller asks for it.
     */
    public void showHomeUp(boolean show) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeUp || show);
        }
    }

    /**
     * Holds the search view and points it at the activity's searchable configuration.
     */
    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        if (searchView != null && searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }
    }

    public boolean isSearchViewShown() {
        return searchView != null && !searchView.isIconified();
    }

    /**
     * Clears and closes the search view.
     */
    public void hideSearchView() {
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.clearFocus();
        }
    }
}
