/*
 * Builds a one-column list in code. While resumed, it subscribes to the favourite-status articles
 * from the activity's article manager and hands each emission to the adapter on the main thread.
 * The adapter redraws every row for each new list and shows a single placeholder row when the list
 * is empty. A tap collects every listed URL and asks the activity to open them at the tapped row.
 */
package com.evrerel.flagship.features.articles.mypost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrerel.flagship.features.articles.ArticleManagerProvider
import com.evrerel.flagship.features.articles.models.UserArticleStatus
import com.evrerel.flagship.features.sections.SectionActivity
import com.lorvalor.android.articles.R

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The saved articles, in the order they were saved, or a line that says there are none. Tapping one opens the
 * reader on the saved articles. Its activity is an ArticleManagerProvider and a SectionActivity.
 */
class SavedArticlesFragment : Fragment() {

    /**
     * Belongs to the fragment rather than the view, so the last received list outlives a recreated
     * view in the same instance.
     */
    private val adapter = SavedArticlesAdapter()
    /**
     * Set in onResume and kept so onPause can unsubscribe it.
     */
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        return list
    }

    /**
     * Follows the saved articles while shown, so that an article unsaved meanwhile goes.
     */
    override fun onResume() {
        super.onResume()
        // flatMap waits for the manager observable to emit before querying. observeOn keeps the
        // adapter write, and its notifyDataSetChanged, on the main thread. The cast throws at
        // runtime if the activity is not an ArticleManagerProvider.
        subscription = (activity as ArticleManagerProvider).articleManager
                .flatMap { it.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adapter.articles = it }
    }

    override fun onPause() {
        super.onPause()
        // Stops updates while hidden; the next onResume starts a fresh subscription.
        subscription?.unsubscribe()
    }

    private fun openArticle(position: Int) {
        // Builds the URL list in adapter order so that position points at the tapped article.
        val urls = ArrayList(adapter.articles.map { it.articleUrl })
        (activity as SectionActivity).openArticles(getString(R.string.mc_title_saved), urls, position)
    }

    private inner class SavedArticlesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each assignment reloads all rows with no diffing, so every emission rebinds the whole
         * list.
         */
        var articles: List<UserArticleStatus> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * An empty list still yields one row, the placeholder; otherwise there is one row per
         * article. For example, 0 articles give 1 row and 3 articles give 3.
         */
        override fun getItemCount(): Int = if (articles.isEmpty()) 1 else articles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val headline = holder.itemView.findViewById<TextView>(android.R.id.text1)
            val summary = holder.itemView.findViewById<TextView>(android.R.id.text2)
            // Placeholder row: clears the second line and the click listener, so a recycled row
            // cannot open an article.
            if (articles.isEmpty()) {
                headline.setText(R.string.saved_articles_nothing)
                summary.text = null
                holder.itemView.setOnClickListener(null)
                return
            }
            val article = articles[position]
            // Falls back to the URL when a saved entry has no headline.
            headline.text = article.headline ?: article.articleUrl
            summary.text = article.summary
            // adapterPosition is read when the tap happens, not captured at bind time, so it
            // follows the row through later changes.
            holder.itemView.setOnClickListener { openArticle(holder.adapterPosition) }
        }
    }
}
