package com.selrator.content;

import com.evrerel.view.menu.MenuItem;

import java.util.List;

/**
 * The sections opened last, oldest first.
 */
public interface RecentSectionsRepository {

    List<MenuItem> getSections();

    void addSection(MenuItem section);
}
