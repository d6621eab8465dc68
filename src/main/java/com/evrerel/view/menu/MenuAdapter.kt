/*
 * Shows a flat list of MenuItem objects in a RecyclerView and picks one of six layouts for each
 * row from the item's exact class. When recent rows exist, the list starts with a recent category
 * header, the recent rows and a sections category header, followed by the caller's items and a
 * trailing footer. recentItemsCount holds the size of that leading block, so the title setters and
 * the recent methods can find their positions. Header, collapse and expand holders edit the shared
 * items list in their click handlers and then call notifyDataSetChanged.
 */
package com.evrerel.view.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrerel.view.R

/**
 * Each layout id is inflated for one view type, and the two titles become the text of the recent
 * and sections category headers.
 */
internal class MenuAdapter(
        context: Context,
        private val headerLayoutId: Int,
        private val categoryLayoutId: Int,
        private val collapseLayoutId: Int,
        private val expandLayoutId: Int,
        private val itemLayoutId: Int,
        private val footerLayoutId: Int,
        recentTitle: CharSequence,
        sectionsTitle: CharSequence
) : androidx.recyclerview.widget.RecyclerView.Adapter<MenuAdapter.BaseMenuHolder>() {
    companion object {
        private const val TYPE_REGULAR = 0

        private const val TYPE_HEADER = 1
        private const val TYPE_COLLAPSE = 2
        private const val TYPE_EXPAND = 3
        private const val TYPE_CATEGORY = 4

        private const val TYPE_FOOTER = 5

        /**
         * Lookup uses the item's exact runtime class, so a subclass of any listed class has no
         * entry and getItemViewType throws.
         */
        private val TypesMap = mapOf(
                RegularItem::class.java to TYPE_REGULAR,
                HeaderItem::class.java to TYPE_HEADER,
                CollapseItem::class.java to TYPE_COLLAPSE,
                ExpandItem::class.java to TYPE_EXPAND,
                CategoryItem::class.java to TYPE_CATEGORY,
                FooterItem::class.java to TYPE_FOOTER
        )
    }

    /**
     * The new title replaces the header at index 0 only when a recent block exists; otherwise it
     * is only stored and is used the next time setRecentItems or addRecent builds the block.
     */
    var recentTitle = recentTitle
        set(value) {
            field = value
            if (recentItemsCount > 0) {
                items[0] = CategoryItem(value)
                notifyDataSetChanged()
            }
        }
    var sectionsTitle = sectionsTitle
        set(value) {
            field = value
            if (recentItemsCount > 0) {
                // Index recentItemsCount + 1 is the sections header: with 3 recent rows, index 0
                // is the recent header, 1..3 are the rows and 4 is the sections header.
                items[recentItemsCount + 1] = CategoryItem(value)
                notifyDataSetChanged()
            }
        }

    /**
     * Number of recent rows, which sit at indices 1..recentItemsCount; 0 means items holds no
     * recent headers at all.
     */
    private var recentItemsCount = 0

    private val density: Float
    private val inflater: LayoutInflater
    private var sectionClickListener: SectionClickListener? = null

    internal val items = ArrayList<MenuItem>()

    init {
        val resources = context.resources
        density = resources.displayMetrics.density
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemViewType: Int): BaseMenuHolder {
        val holder: BaseMenuHolder
        if (itemViewType == TYPE_HEADER) {
            val view = inflater.inflate(headerLayoutId, viewGroup, false)
            holder = MenuHeaderHolder(view)
        } else if (itemViewType == TYPE_CATEGORY) {
            val view = inflater.inflate(categoryLayoutId, viewGroup, false)
            holder = MenuCategoryHeaderHolder(view)
        } else if (itemViewType == TYPE_COLLAPSE) {
            val view = inflater.inflate(collapseLayoutId, viewGroup, false)
            holder = CollapseMenuItemHolder(view)
        } else if (itemViewType == TYPE_EXPAND) {
            val view = inflater.inflate(expandLayoutId, viewGroup, false)
            holder = ExpandMenuItemHolder(view)
        } else if (itemViewType == TYPE_REGULAR) {
            val view = inflater.inflate(itemLayoutId, viewGroup, false)
            holder = MenuItemHolder(view)
        } else if (itemViewType == TYPE_FOOTER) {
            val view = inflater.inflate(footerLayoutId, viewGroup, false)
            // The footer uses the base holder, whose bind does nothing.
            holder = BaseMenuHolder(view)
        } else {
            throw IllegalStateException("Unsupported item")
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: BaseMenuHolder, position: Int) {
        viewHolder.bind(items[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        return TypesMap[items[position].javaClass] ?:
        throw IllegalStateException("Unsupported item type ${items[position].javaClass}")
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id comes from the item's hash code, so items with equal hash codes get the same id.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    /**
     * recentItemsCount is reset before setRecentItems so that it doesn't strip rows from the front
     * of the fresh list as if they were an old recent block.
     */
    fun setItems(items: List<MenuItem>, recentItems: List<MenuItem>) {
        this.items.clear()
        this.items.addAll(items)
        this.items.add(FooterItem())
        recentItemsCount = 0
        setRecentItems(recentItems)
        notifyDataSetChanged()
    }

    fun setRecentItems(recentItems: List<MenuItem>) {
        var addedItems = false

        if (recentItemsCount > 0) {
            // Drop the old recent items together with the two category headers around them
            for (i in 1..(recentItemsCount + 2)) {
                // With 3 old recent rows this runs 5 times, always removing index 0.
                items.removeAt(0)
            }
            addedItems = true
        }

        if (recentItems.isNotEmpty()) {
            // Each row is inserted at index 0, so the order is reversed: recent items [a, b, c]
            // end up as c, b, a. Only id and name are carried into the new RegularItem.
            recentItems.forEach { item ->
                items.add(0, RegularItem(item.id, item.name))
            }

            items.add(0, CategoryItem(recentTitle))
            // After the header is inserted at 0, the rows fill 1..size, so the sections header
            // goes at size + 1.
            items.add(recentItems.size + 1, CategoryItem(sectionsTitle))

            addedItems = true
        }

        // An empty list leaves the count at 0, which means no block.
        recentItemsCount = recentItems.size

        // Notifies only when rows were removed or added; an empty list replacing no block changes
        // nothing.
        if (addedItems) {
            notifyDataSetChanged()
        }
    }

    fun setSectionClickListener(sectionClickListener: SectionClickListener) {
        this.sectionClickListener = sectionClickListener
    }

    fun addRecent(item: MenuItem) {
        // Returns an index in 1..recentItemsCount, or -1 when there is no match.
        val position = findRecentItem(item)
        if (position > 0) {
            // Move to first position
            if (position > 1) {
                val movedItem = items.removeAt(position)
                items.add(1, movedItem)
                notifyItemMoved(position, 1)
            }
        } else {
            if (recentItemsCount == 0) {
                // The sections header is inserted first, then the recent header at 0, giving
                // recent header, sections header; the new row at index 1 then pushes the sections
                // header to index 2.
                items.add(0, CategoryItem(sectionsTitle))
                items.add(0, CategoryItem(recentTitle))
            }
            items.add(1, RegularItem(item.id, item.name))
            recentItemsCount++
            notifyDataSetChanged()
        }
    }

    private fun findRecentItem(item: MenuItem): Int {
        return if (recentItemsCount < 1) {
            -1
        } else {
            (1..recentItemsCount).firstOrNull {
                // Compares with ==, which means equals, against the rows between the two category
                // headers.
                items[it] == item
            } ?: -1
        }
    }

    /**
     * Inner class, so every holder can reach the adapter's items list and its click listener.
     */
    open inner class BaseMenuHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        open fun bind(menuItem: MenuItem, position: Int) {

        }
    }

    inner class MenuHeaderHolder(itemView: View) : BaseMenuHolder(itemView) {
        private val nameTextView = itemView.findViewById<TextView?>(R.id.menu_item_name)
        internal val expandCollapseClickableView = itemView.findViewById<View>(R.id.collapse_expand_clicakble)
        private val dividerView = itemView.findViewById<View?>(R.id.section_divider)

        /**
         * The cast succeeds because only TYPE_HEADER, which maps to HeaderItem, creates this
         * holder.
         */
        override fun bind(menuItem: MenuItem, position: Int) {
            nameTextView?.text = menuItem.name

            val item = menuItem as HeaderItem

            val arrowImage = itemView.findViewById<ImageView>(R.id.collapse_expand_arrow)
            // An up arrow is shown while the header is expanded and a down arrow while it is
            // collapsed.
            if (item.expanded) {
                arrowImage.setImageResource(R.drawable.icon_uparrow)
            } else {
                arrowImage.setImageResource(R.drawable.icon_downarrow)
            }
            // The expand/collapse area is shown only when the header has child items to insert.
            if (item.items.isNotEmpty()) {
                expandCollapseClickableView.visibility = View.VISIBLE
            } else {
                expandCollapseClickableView.visibility = View.GONE
            }

            // The divider is shown only when hasChildren is false.
            if (menuItem is HeaderItem && !item.hasChildren) {
                dividerView?.visibility = View.VISIBLE
            } else {
                dividerView?.visibility = View.GONE
            }

            // Last touch x, used to tell taps on the expand/collapse area from taps on the section
            var lastX = 0

            // Records the x position and then passes the event to the view's own onTouchEvent, so
            // the click listener below still fires.
            itemView.setOnTouchListener { v, event ->
                lastX = event.x.toInt()
                v?.onTouchEvent(event) ?: true
            }

            itemView.setOnClickListener {
                // A tap at or to the right of the expand area's left edge toggles the header; any
                // other tap is reported as a section click.
                if (expandCollapseClickableView.visibility != View.GONE &&
                        lastX >= expandCollapseClickableView.left) {
                    if (item.expanded) {
                        // The start is the last child row: a header at 4 with expandedItemsCount 0
                        // and 3 children starts at 7, the children being at 5, 6 and 7.
                        var position = adapterPosition + item.expandedItemsCount + item.items.size + 1 - 1
                        var itemIndex = item.items.size - 1
                        // Walks backward pairing children with rows. The position moves only on a
                        // match, so a child that doesn't match the current row is skipped.
                        while (position >= 0 && itemIndex >= 0) {
                            if (item.items[itemIndex] == items[position]) {
                                items.removeAt(position)
                                --position
                            }
                            --itemIndex
                        }
                        notifyDataSetChanged()
                        item.expanded = false
                    } else {
                        // Children go in order after the header and its expandedItemsCount rows: a
                        // header at 4 with count 0 puts 3 children at 5, 6 and 7.
                        val position = adapterPosition + item.expandedItemsCount + 1
                        item.items.forEachIndexed { index, child ->
                            items.add(index + position, child)
                        }
                        notifyDataSetChanged()
                        item.expanded = true
                    }
                } else {
                    sectionClickListener?.onSectionClick(menuItem, adapterPosition)
                }
            }
        }
    }

    inner class MenuCategoryHeaderHolder(itemView: View) : BaseMenuHolder(itemView) {
        private val nameTextView = itemView.findViewById<TextView?>(R.id.menu_item_name)

        override fun bind(menuItem: MenuItem, position: Int) {
            nameTextView?.text = menuItem.name
        }
    }

    /**
     * Replaces the clicked collapse row with an ExpandItem holding the same children, then removes
     * those children from the rows above it.
     */
    inner class CollapseMenuItemHolder(itemView: View) : BaseMenuHolder(itemView) {
        override fun bind(menuItem: MenuItem, position: Int) {
            val item = menuItem as CollapseItem
            itemView.setOnClickListener {
                val position = adapterPosition
                items.removeAt(position)
                items.add(position, ExpandItem(item.items))

                var itemIndex = item.items.size - 1
                // Example: children at 5, 6 and 7 with the collapse row at 8. The walk starts at 7
                // and removes backward, leaving the expand row at 5.
                var ourItemIndex = position - 1

                while (ourItemIndex >= 0 && itemIndex >= 0) {
                    if (item.items[itemIndex] == items[ourItemIndex]) {
                        items.removeAt(ourItemIndex)
                        --ourItemIndex
                    }
                    --itemIndex
                }

                notifyDataSetChanged()
            }
        }
    }

    inner class ExpandMenuItemHolder(itemView: View) : BaseMenuHolder(itemView) {
        override fun bind(menuItem: MenuItem, position: Int) {
            // The reverse of collapse: the click handler is set only when there are children to
            // show.
            val item = menuItem as ExpandItem
            if (item.items.isNotEmpty()) {
                itemView.setOnClickListener {
                    val position = adapterPosition
                    items.removeAt(position)
                    items.add(position, CollapseItem(item.items))
                    // Children are inserted at the row's own position, pushing the new collapse
                    // row below them: an expand row at 5 with 3 children gives children at 5, 6
                    // and 7 and the collapse row at 8.
                    item.items.forEachIndexed { index, child ->
                        items.add(index + position, child)
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    inner class MenuItemHolder(itemView: View) : BaseMenuHolder(itemView) {
        private val nameTextView = itemView.findViewById<TextView?>(R.id.menu_item_name)
        private val dividerView = itemView.findViewById<View?>(R.id.section_divider)

        override fun bind(menuItem: MenuItem, position: Int) {
            nameTextView?.text = menuItem.name

            // The divider appears only below a RegularItem flagged isLastItem.
            if (menuItem is RegularItem && menuItem.isLastItem) {
                dividerView?.visibility = View.VISIBLE
            } else {
                dividerView?.visibility = View.GONE
            }

            itemView.setOnClickListener {
                // Clicks do nothing until setSectionClickListener has been called. The adapter
                // position is read at click time, so it reflects any edits to items made since the
                // bind.
                sectionClickListener?.onSectionClick(menuItem, adapterPosition)
            }
        }

    }
}
