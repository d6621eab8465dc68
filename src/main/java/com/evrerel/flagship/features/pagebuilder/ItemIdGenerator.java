/*
 * Walks the page's regions once in the constructor, depth first, keying each item by contentKey
 * and storing the first unused id in an identity map. Lookups therefore match the very item
 * instances of this page. getItemId returns the stored id, or, for an item not found in the page,
 * its bare content key with no count.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.Chain;
import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Region;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ids for the items of a page, made from what they show (type, name, first link or headline), so
 * an item keeps its id when the page is loaded again. Equal items of one page are told apart by a
 * count ("#2", "#3" ...).
 */
public class ItemIdGenerator {

    private final PageBuilderAPIResponse layout;
    /**
     * Keyed by identity, so equal but separate items get separate ids.
     */
    private final Map<Item, String> ids = new IdentityHashMap<>();

    public ItemIdGenerator(PageBuilderAPIResponse layout) {
        this.layout = layout;
        // With no layout or region container no ids are stored, and every lookup falls back to the
        // content key.
        if (layout != null && layout.getRegionsContainer() != null) {
            assign(layout.getRegionsContainer().getRegions(), new HashSet<String>());
        }
    }

    public PageBuilderAPIResponse getLayout() {
        return layout;
    }

    public String getItemId(Item item) {
        String id = ids.get(item);
        return id != null ? id : contentKey(item);
    }

    /**
     * One used set for the whole tree, so counts are page-wide, and a container takes its id
     * before its children.
     */
    private void assign(List<? extends Item> items, Set<String> used) {
        if (items == null) {
            return;
        }
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            String base = contentKey(item);
            String id = base;
            // Three items keyed "X" get "X", "X#2" and "X#3", in walk order.
            for (int n = 2; !used.add(id); n++) {
                id = base + "#" + n;
            }
            ids.put(item, id);
            if (item instanceof Container) {
                assign(((Container) item).getItems(), used);
            }
        }
    }

    /**
     * The key is the item type, then the location for a region, the chain name for a chain, or for
     * a feature its name plus the first item's link URL, else its headline text.
     */
    private static String contentKey(Item item) {
        StringBuilder key = new StringBuilder(String.valueOf(item.getItemType()));
        if (item instanceof Region) {
            key.append(':').append(((Region) item).getLocation());
        } else if (item instanceof Chain) {
            key.append(':').append(((Chain) item).getChainName());
        } else if (item instanceof Feature) {
            Feature feature = (Feature) item;
            key.append(':').append(feature.getFeatureName());
            // Only the first child counts, and only when it is a FeatureItem; the link wins over
            // the headline.
            if (!feature.getItems().isEmpty() && feature.getItems().get(0) instanceof FeatureItem) {
                FeatureItem first = (FeatureItem) feature.getItems().get(0);
                if (first.getLink() != null) {
                    key.append(':').append(first.getLink().getUrl());
                } else if (first.getHeadline() != null) {
                    key.append(':').append(first.getHeadline().getText());
                }
            }
        }
        return key.toString();
    }
}
