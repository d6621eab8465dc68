package com.evrerel.flagship.features.articles.recycler

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import com.evrerel.flagship.features.articles.models.GalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryChildItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.models.GalleryTitleModel
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemHolder

/**
 * Expands gallery parents in an article's item list into their shown images. It opens and closes
 * one embedded gallery at a time, tracked by item ids.
 */
class GalleryHelper @VisibleForTesting constructor(val itemIdGenerator: ItemIdGenerator) {

    /**
     * With the primary constructor, only the parent itself shows and every further image sits
     * behind the button.
     */
    private var numberOfDisplayItems = 1

    /** Adapter position of the currently opened gallery parent item */
    private var lastOpenedGalleryIndex: Int = 0

    /** Ids of the items belonging to the currently opened gallery */
    private val activeGalleryItemsIds = mutableListOf<Long>()

    var galleryBarVisibilityListener: GalleryBarVisibilityListener? = null
    private var offset = 0 // this is to keep track of active GalleryButtonItem's nested images.
    var showEmbeddedAnimation = false

    constructor(itemIdGenerator: ItemIdGenerator, displayCount: Int): this(itemIdGenerator) {
        numberOfDisplayItems = displayCount
    }

    fun addStaticGalleryItemsTo(itemsFromArticle: MutableList<Any>) {
        var i = 0
        while (i < itemsFromArticle.size) {
            val item = itemsFromArticle[i]
            if (item is GalleryParentItem) {
                val images = item.images
                offset = 0

                // images[0] is never inserted here. Only images 1 until numberOfDisplayItems are
                // placed directly after the parent.
                for (j in 1 until numberOfDisplayItems) {
                    if (j < images.size) {
                        // galleryItem in JSON is added as numberOfDisplayItems items, nested within the first one.
                            itemsFromArticle.add(i + j + offset, images[j])
                    }
                }

                if (images.size > numberOfDisplayItems) {
                    // The button carries the count of images left out: 5 images with 3 displayed
                    // gives 2.
                    itemsFromArticle.add(i + numberOfDisplayItems + offset, GalleryButtonItem(item, images.size - numberOfDisplayItems))
                }

                // Skips the images inserted above and the button, if one was added.
                i += Math.min(numberOfDisplayItems, Math.max(images.size - 1, 0)) + offset

                // Make sure to initialize this, so that it's not carried over from last open/close cycle
                item.setIsOpen(false)
            }
            i++
        }
    }

    private fun closeEmbeddedGallery(items: MutableList<Any>, showAnimation: Boolean) {
        removeGalleryChildItems(items, showAnimation)
        // Closed galleries are no longer open and show their buttons again.
        items.forEach { item ->
            if (item is GalleryParentItem) {
                item.setIsOpen(false)
                item.showPhotosVisible = true
            }
        }
    }

    /**
     * Returns true when the gallery was closed. A forced close always closes. Otherwise the open
     * gallery closes once none of its child items are on screen.
     */
    fun closeGalleryIfNeed(forceClose: Boolean, items: MutableList<Any>, recyclerView: RecyclerView): Boolean {
        var shouldCloseGallery: Boolean
        var needsScrollToActiveGalleryParent = false
        var needsScrollToActiveGalleryBottom = false

        if (forceClose) {
            var found = false
            var galleryChildHolderPosition = -1
            // check if any currently open gallery child.
            recyclerView.let {parent ->
                val range = 0..(parent.childCount - 1)
                // Only the first active gallery holder in child order is considered.
                for (i in range) {
                    val child = parent.getChildAt(i)
                    val holder = parent.getChildViewHolder(child)
                    if (holder is GalleryItemHolder && isActiveGalleryItemHolder(holder)) {
                        if (holder.mediaItem is GalleryParentItem) {
                            found = true
                            break
                        }
                        if (holder.mediaItem is GalleryChildItem) {
                            galleryChildHolderPosition = holder.adapterPosition
                            break
                        }
                    }
                }
            }

            if (!found && galleryChildHolderPosition >= 0) {
                // Static children sit right below their parent, so this looks up to
                // numberOfDisplayItems - 1 rows above the child. With 3 displayed and a child at
                // 12, rows 11 and 10 are checked.
                for (i in 1 until numberOfDisplayItems) {
                    if (galleryChildHolderPosition - i + offset >= 0) { // Minus because the GalleryParentItem is above its GalleryChildItems
                        if (items[galleryChildHolderPosition - i] is GalleryParentItem && isActiveGalleryItem(getItemId(items[galleryChildHolderPosition - i]))) {
                            found = true
                            break
                        }
                    } else {
                        break;
                    }

                }
            }

            shouldCloseGallery = true

            // Scroll back to the gallery parent only if it isn't present anymore.
            needsScrollToActiveGalleryParent = !found

            // Also close Toolbar Gallery Bar.
            setGalleryCloseBarVisibility(false)
        } else if (hasOpenEmbeddedGalleryContent(items)) {
            var galleryChildVisible = false
            for (i in 0..(recyclerView.childCount - 1)) {
                val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
                if (holder is GalleryItemHolder && isActiveGalleryItemHolder(holder)) {
                    val mediaItem = holder.mediaItem
                    if (mediaItem is GalleryParentItem) {
                        lastOpenedGalleryIndex = holder.adapterPosition
                    } else if (mediaItem is GalleryChildItem) {
                        galleryChildVisible = true
                    }
                }
            }

            // This stays -1 when no children are attached, which blocks the scroll below.
            var firstVisiblePosition = -1
            recyclerView.getChildAt(0)?.let { firstChild ->
                firstVisiblePosition = recyclerView.getChildViewHolder(firstChild).adapterPosition
            }

            // Close the gallery once none of its children are visible anymore.
            shouldCloseGallery = !galleryChildVisible
            // Scroll back only when the user has scrolled past the parent. 0 also means no gallery
            // recorded, so a parent at position 0 never triggers this.
            needsScrollToActiveGalleryParent = shouldCloseGallery &&
                    firstVisiblePosition > lastOpenedGalleryIndex && lastOpenedGalleryIndex != 0

            // Toolbar Gallery Bar stays visible while gallery children are on screen.
            setGalleryCloseBarVisibility(galleryChildVisible)
            needsScrollToActiveGalleryBottom = needsScrollToActiveGalleryParent
        } else {
            // Reset lastOpenedGalleryIndex if no gallery is open.
            lastOpenedGalleryIndex = 0

            // If there is no gallery open, disable the Toolbar Gallery Bar.
            setGalleryCloseBarVisibility(false)
            shouldCloseGallery = false
        }

        if (shouldCloseGallery) {
            // The removal animation is requested only for a forced close.
            closeEmbeddedGallery(items, forceClose)

            // In case of re-opening it again, make sure to reset this
            items.forEach {item ->
                if (item is GalleryParentItem) {
                    item.showPhotosVisible = true
                }
            }

            if (needsScrollToActiveGalleryParent) {
                if (needsScrollToActiveGalleryBottom) {
                    // Reached only from the non-forced branch; it targets the row just below the
                    // recorded parent.
                    recyclerView.scrollToPosition(lastOpenedGalleryIndex + 1)
                } else {
                    recyclerView.scrollToPosition(lastOpenedGalleryIndex)
                }
            }
            setGalleryCloseBarVisibility(false)
        }
        return shouldCloseGallery
    }

    /**
     * Check for open embedded gallery item(s)
     */
    private fun hasOpenEmbeddedGalleryContent(list: List<Any>): Boolean {
        return list.any { it is GalleryParentItem && it.isOpen }
    }

    /**
     * Removes every title and the child items that galleries' buttons opened; the first images
     * shown under each gallery stay.
     */
    @VisibleForTesting
    fun removeGalleryChildItems(items: MutableList<Any>, showAnimation: Boolean) {
        val oldSize = items.size
        // Remove GalleryTitleModel
        items.removeAll { it is GalleryTitleModel }
        // Remove GalleryChildItems
        val staticItems = items.filterIsInstance<GalleryParentItem>().flatMap { it.images.take(numberOfDisplayItems) }
        items.removeAll { it is GalleryChildItem && it !in staticItems }
        // Animation is flagged only when something was actually removed. This method never clears
        // the flag.
        if (oldSize != items.size && showAnimation) {
            showEmbeddedAnimation = true
        }
    }

    /**
     * Closes any open gallery first and records the parent and all its image ids as active. It
     * then inserts the images past numberOfDisplayItems one after another after position. With 5
     * images, 3 displayed and position 10, images 3 and 4 land at 11 and 12. The same list is
     * mutated and returned.
     */
    fun insertGalleryChildItems(embeddedGalleryItem: GalleryButtonItem, position: Int, items: MutableList<Any>): List<Any> {
        var position = position
        // Close other opened galleries, if any. Their removed images may have sat above the button.
        closeEmbeddedGallery(items, false)
        position = items.indexOf(embeddedGalleryItem)

        // Enable Toolbar Gallery Bar
        setGalleryCloseBarVisibility(true)

        lastOpenedGalleryIndex = position
        activeGalleryItemsIds.clear()

        val item = embeddedGalleryItem.item
        activeGalleryItemsIds.add(getItemId(item))
        for (i in item.images.indices) {
            activeGalleryItemsIds.add(getItemId(item.images[i]))
            // The last iteration wins, so showPhotosVisible ends false whenever images.size
            // exceeds numberOfDisplayItems.
            if (i >= numberOfDisplayItems) {
                position += 1
                items.add(position, item.images[i])
                item.showPhotosVisible = false
            } else {
                item.showPhotosVisible = true
            }
        }

        item.setIsOpen(true)
        showEmbeddedAnimation = true
        return items
    }

    @VisibleForTesting
    fun isActiveGalleryItem(galleryItemId: Long): Boolean {
        return activeGalleryItemsIds.contains(galleryItemId)
    }

    @VisibleForTesting
    fun isActiveGalleryItemHolder(holder: RecyclerView.ViewHolder): Boolean {
        // Only ArticleContentHolder instances can match, and the id comes from their item.
        return holder is ArticleContentHolder && isActiveGalleryItem(getItemId(holder.item))
    }

    /**
     * With no listener set, visibility changes are dropped.
     */
    private fun setGalleryCloseBarVisibility(visible: Boolean) =
            galleryBarVisibilityListener?.onVisibleChanged(visible)

    private fun getItemId(item: Any) = itemIdGenerator.getItemId(item)
}
