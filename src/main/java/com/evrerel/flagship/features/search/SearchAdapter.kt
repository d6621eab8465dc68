/*
 * Holds the accumulated hits of one search and turns them into list rows, with one extra label row
 * after them whenever message is set. updateData appends each page and recomputes the total and
 * the no-hits message; onError replaces the message; clear resets everything for a new search.
 * getView binds hit rows through ResultItemTag. On reaching the last held hit while fewer than
 * total are held, it asks loadMore once for the rest, and asks again only after onComplete or
 * onError clears loading.
 */
package com.evrerel.flagship.features.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.evrerel.flagship.content.search.SearchResult
import com.evrerel.flagship.content.search.SearchResultItem
import com.lorvalor.android.search.R
import com.android.volley.Request
import com.lorvalor.android.volley.VolleyError
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader

/**
 * The hits of a search as list rows, and after them a label row while there is a message (an
 * error, or no hits). Showing the last hit while the total says more exist asks loadMore for
 * them, from the number of hits held.
 */
class SearchAdapter(context: Context?, private val imageLoader: AnimatedImageLoader) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context!!)
    private val items = ArrayList<SearchResultItem>()
    private var total = 0
    private var message: String? = null
    private var loading = false
    /**
     * Receives the offset to start from and how many hits remain. For example, with 20 held of 55
     * it is called with 20 and 35.
     */
    private var loadMore: ((Long, Int) -> Unit)? = null

    fun setLoadMore(loadMore: (Long, Int) -> Unit) {
        this.loadMore = loadMore
    }

    /**
     * Adds a page of hits; a page with none ends the paging.
     */
    fun updateData(result: SearchResult) {
        val page = result.items.orEmpty()
        items.addAll(page)
        // An empty page means there is no more, so total drops to what is held and paging stops.
        // For example, 40 held followed by an empty page gives a total of 40.
        total = if (page.isEmpty()) items.size else result.total
        // Any held hit clears an earlier error message; the no-hits message shows only when
        // nothing is held at all.
        message = if (items.isEmpty()) inflater.context.getString(R.string.search_no_results_msg) else null
        notifyDataSetChanged()
    }

    fun onComplete() {
        // Leaves data and message alone; clearing loading lets the next bind of the last row
        // request the following page.
        loading = false
    }

    fun onError(error: String?) {
        message = error
        loading = false
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        total = 0
        message = null
        loading = false
        notifyDataSetChanged()
    }

    /**
     * The label row exists only while message is non-null, so a search with hits and no error has
     * exactly items.size rows.
     */
    override fun getCount(): Int = items.size + if (message != null) 1 else 0

    /**
     * Positions past the hits return the message string rather than a hit.
     */
    override fun getItem(position: Int): Any? = if (position < items.size) items[position] else message

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_RESULT else TYPE_LABEL

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Rows past the hits are the label. A recycled convertView here always has a
        // SectionLabelTag, since getItemViewType keeps the two row kinds apart.
        if (position >= items.size) {
            val view = convertView ?: inflater.inflate(R.layout.search_section_label, parent, false)
                    .also { it.tag = SectionLabelTag(it as TextView) }
            (view.tag as SectionLabelTag).label.text = message
            return view
        }
        val view = convertView ?: inflater.inflate(R.layout.search_result_item, parent, false)
                .also { it.tag = ResultItemTag(it) }
        (view.tag as ResultItemTag).bind(items[position], imageLoader)
        // Only the last hit row triggers paging, and loading blocks repeat requests while the list
        // rebinds that row before the page arrives.
        if (position == items.size - 1 && items.size < total && !loading) {
            loading = true
            loadMore?.invoke(items.size.toLong(), total - items.size)
        }
        return view
    }

    class ResultItemTag(view: View) {
        private val headline = view.findViewById<TextView>(R.id.search_result_headline)
        private val byline = view.findViewById<TextView>(R.id.search_result_byline)
        private val blurb = view.findViewById<TextView>(R.id.search_result_blurb)
        private val image = view.findViewById<ImageView>(R.id.search_result_image)
        private var imageRequest: AnimatedImageLoader.AnimatedImageContainer? = null

        fun bind(item: SearchResultItem, imageLoader: AnimatedImageLoader) {
            headline.text = item.headline
            byline.text = item.byLine
            blurb.text = item.blurb
            // The previous request is cancelled before the row is reused so a late bitmap cannot
            // land on it, and the old image is cleared so it does not show in the meantime.
            imageRequest?.cancelRequest()
            image.setImageDrawable(null)
            val url = item.thumbUrl
            image.visibility = if (url == null) View.GONE else View.VISIBLE
            imageRequest = if (url == null) null else imageLoader.get(url, object : AnimatedImageLoader.AnimatedImageListener {
                override fun onResponse(container: AnimatedImageLoader.AnimatedImageContainer, isImmediate: Boolean) {
                    container.data?.let { image.setImageBitmap(it) }
                }

                override fun onErrorResponse(error: VolleyError) {
                }
            }, 0, 0, Request.Priority.NORMAL)
        }
    }

    class SectionLabelTag(val label: TextView)

    companion object {
        private const val TYPE_RESULT = 0
        private const val TYPE_LABEL = 1
    }
}
