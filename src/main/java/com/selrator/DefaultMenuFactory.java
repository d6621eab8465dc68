/*
 * Builds the navigation menu as an Rx stream from the site's section configuration.
 * getMenuSections reads the site-service config, or the sections-menu config when that is absent.
 * It turns each top-level section into one or more menu items inside flatMap and collects them all
 * into a single emitted list. A section with no subsections becomes a lone header, and otherwise
 * numberOfExpandedSections decides the shape. MenuItemsMapper does every Section-to-item
 * conversion.
 */
package com.selrator;

import android.content.Context;

import com.selrator.config.Section;
import com.selrator.config.SiteServiceConfig;
import com.selrator.content.MenuFactory;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.view.menu.ExpandItem;
import com.evrerel.view.menu.HeaderItem;
import com.evrerel.view.menu.MenuItem;
import com.evrerel.view.menu.RegularItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DefaultMenuFactory implements MenuFactory {
    private final Context context;

    public DefaultMenuFactory(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<MenuItem>> getMenuSections(final int numberOfExpandedSections) {
        // Whichever config is chosen is cast to SiteServiceConfig below, so a fallback config of
        // another type would fail with a ClassCastException.
        BaseConfig menuConfig = ((IMainApp) context.getApplicationContext()).getConfigManager().getSiteServiceConfig();
        if (menuConfig == null) {
            menuConfig = ((IMainApp) context.getApplicationContext()).getConfigManager().getSectionsMenuConfig();
        }
        // toList makes the returned Observable emit exactly one list, once every top-level section
        // has been mapped.
        return Observable.from(((SiteServiceConfig) menuConfig).getSections())
                .flatMap(new Func1<Section, Observable<MenuItem>>() {
                    @Override
                    public Observable<MenuItem> call(final Section section) {
                        final List<Section> subSections = section.getSections();
                        Observable<MenuItem> result;
                        // Without subsections the header gets an empty, non-null children list and
                        // keeps the caller's numberOfExpandedSections.
                        if (subSections == null) {
                            result = Observable.just((MenuItem) MenuItemsMapper.getHeaderItem(section, numberOfExpandedSections, new ArrayList<MenuItem>()));
                        } else if (numberOfExpandedSections == 0) {
                            // With zero expanded sections, all subsections become regular items
                            // nested under the header, and only the header is emitted.
                            result = Observable.from(subSections)
                                    .map(new Func1<Section, MenuItem>() {
                                        @Override
                                        public MenuItem call(Section section) {
                                            return MenuItemsMapper.getRegularItem(section);
                                        }
                                    })
                                    .toList()
                                    .flatMap(new Func1<List<MenuItem>, Observable<MenuItem>>() {
                                        @Override
                                        public Observable<MenuItem> call(List<MenuItem> menuSections) {
                                            List<MenuItem> children = new ArrayList<>();
                                            // Moves every item out of the toList result so the
                                            // same list can hold just the header. For example,
                                            // three subsections leave menuSections empty and
                                            // children with three items, and one header is
                                            // emitted.
                                            while (menuSections.size() > 0) {
                                                children.add(menuSections.remove(0));
                                            }
                                            menuSections.add(MenuItemsMapper.getHeaderItem(section, numberOfExpandedSections, children));
                                            return Observable.from(menuSections);
                                        }
                                    });
                        } else {
                            // Here the header is emitted flat with 0, followed by the subsections
                            // themselves: the first numberOfExpandedSections stay visible and the
                            // rest go into a trailing ExpandItem.
                            result = Observable.concat(Observable.just((MenuItem) MenuItemsMapper.getHeaderItem(section, 0, new ArrayList<MenuItem>())),
                                    Observable.from(subSections)
                                            .map(new Func1<Section, MenuItem>() {
                                                @Override
                                                public MenuItem call(Section section) {
                                                    return MenuItemsMapper.getRegularItem(section);
                                                }
                                            })
                                            .toList()
                                            .flatMap(new Func1<List<MenuItem>, Observable<MenuItem>>() {
                                                @Override
                                                public Observable<MenuItem> call(List<MenuItem> regularSections) {
                                                    // If the count is within the limit, no ExpandItem is
                                                    // added.
                                                    if (regularSections.size() <= numberOfExpandedSections) {
                                                        return Observable.from(regularSections);
                                                    }
                                                    List<MenuItem> collapsed = new ArrayList<>();
                                                    // Removing at i and then decrementing i keeps the
                                                    // index on the first collapsed slot, so every item
                                                    // from that index onward is moved in order. For
                                                    // example, 5 items with a limit of 2 move items 2, 3
                                                    // and 4 into collapsed, leaving 2 regular items plus
                                                    // one ExpandItem.
                                                    for (int i = 0; i < regularSections.size(); i++) {
                                                        if (i >= numberOfExpandedSections) {
                                                            collapsed.add(regularSections.remove(i));
                                                            i--;
                                                        }
                                                    }

                                                    regularSections.add(MenuItemsMapper.getExpandItem(collapsed));
                                                    return Observable.from(regularSections);
                                                }
                                            }));
                        }
                        return result;
                    }
                })
                .toList();
    }

    /**
     * Static helpers that build menu items from a Section, all using the same id scheme.
     */
    static class MenuItemsMapper {

        static HeaderItem getHeaderItem(Section section, int numberOfExpandedSections, List<MenuItem> children) {
            return new HeaderItem(getId(section), section.getSectionName(), numberOfExpandedSections, children);
        }

        static RegularItem getRegularItem(Section section) {
            return new RegularItem(getId(section), section.getSectionName());
        }

        static ExpandItem getExpandItem(List<MenuItem> list) {
            return new ExpandItem(list);
        }

        /**
         * The section path serves as the menu item id for headers and regular items.
         */
        static String getId(Section section) {
            return section.getSectionPath();
        }
    }

}
