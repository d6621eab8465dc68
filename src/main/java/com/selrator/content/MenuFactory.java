package com.selrator.content;

import com.evrerel.view.menu.MenuItem;

import java.util.List;

import rx.Observable;

/**
 * Menu Factory obtains Menu Items to fill the menu.
 */
public interface MenuFactory {

    /**
     * Get a list of menu sections items to fill the menu.
     *
     * @param numberOfExpandedSections how many subsections of each section are listed expanded
     * @return an observable that will emit a list of {@link MenuItem} or an error
     */
    Observable<List<MenuItem>> getMenuSections(int numberOfExpandedSections);

}
