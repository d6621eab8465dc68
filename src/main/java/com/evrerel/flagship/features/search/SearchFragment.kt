/*
 * Shows search results in a nested list. The base URL and query come from createFragment or from
 * the saved state bundle, and each search runs through the host activity's search manager as an Rx
 * subscription whose first result goes to the SearchAdapter. onViewCreated wires up the list,
 * adapter, divider and click handling, then requests the first page; after that, the adapter's
 * load-more callback and newQuery start further searches. Each new search unsubscribes the
 * previous one, and onDestroyView unsubscribes the last. The host activity must implement both
 * SearchManagerProvider and ImageLoaderProvider.
 */
package com.evrerel.flagship.features.search

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.evrerel.flagship.content.search.SearchResult
import com.evrerel.flagship.content.search.SearchResultItem
import com.evrerel.flagship.features.nightmode.NightModeManager
import com.evrerel.view.nested.NestedAdapter
import com.evrerel.view.nested.NestedListView
import com.evrerel.view.nested.OnItemClickListener
import com.lorvalor.android.search.R
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchFragment : Fragment() {

    /**
     * Set by createFragment, or restored in onCreate from a saved bundle; as a lateinit property,
     * reading it before either happens throws.
     */
    private lateinit var baseUrl: String
    private lateinit var query: String

    /**
     * The search that is still running, if any, kept so it can be unsubscribed when a new search
     * starts or the view is destroyed.
     */
    private var searchSubscription: Subscription? = null
    /**
     * Passed to SearchResultItem.getUrl on clicks; it is not put into the saved state bundle, so
     * it stays null after the fragment is re-created from one.
     */
    private var searchId: String? = null
    private lateinit var nightModeManager: NightModeManager

    private lateinit var resultsAdapter: SearchAdapter

    override fun onResume() {
        super.onResume()
        (activity as SearchManagerProvider).searchManager.onSearchResume()
    }

    override fun onAttach(context: Context) {
        // The type is checked before super, so a host without a search manager fails at attach
        // time rather than at the first search.
        if (context !is SearchManagerProvider) {
            throw IllegalArgumentException("activity of type " + SearchManagerProvider::class.java.name + " is expected")
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // A key missing from the bundle leaves that field unchanged.
            savedInstanceState.getString(BASE_URL)?.let { baseUrl = it }
            savedInstanceState.getString(QUERY_STRING)?.let { query = it }
        }
        nightModeManager = NightModeManager(context!!)
    }

    override fun onPause() {
        super.onPause()
        // Hides the curtain that item clicks hand to the search manager, so it does not stay over
        // the list when the fragment resumes.
        if (loadingCurtain.visibility == View.VISIBLE) {
            loadingCurtain.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(BASE_URL, baseUrl)
        outState.putString(QUERY_STRING, query)
        super.onSaveInstanceState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every row for the new configuration without running the search again.
        resultsAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_search, container, false)
    }

    /**
     * offset is where the requested page starts and missing is how many items to ask for. An empty
     * query reports the no-results message through the adapter instead of searching.
     */
    private fun doSearch(offset: Long, missing: Int) {

        if (TextUtils.isEmpty(query)) {
            val err = context?.resources?.getString(R.string.search_no_results_msg)
            resultsAdapter.onError(err)
            return
        }
        // Unsubscribes the earlier search so that a late response cannot overwrite the adapter
        // with results for a previous query or page.
        if (searchSubscription != null && !searchSubscription!!.isUnsubscribed) {
            searchSubscription!!.unsubscribe()
        }
        val manager = (activity as SearchManagerProvider).searchManager
        // take(1) ends the stream after the first result, which makes onCompleted run; map drops
        // null entries from the item list, and a null list stays null.
        searchSubscription = manager.doSearch(baseUrl, query, offset, missing)
                .take(1)
                .map { result ->
                    val items = result.items?.filterNotNull()
                    result.copy(items = items)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SearchResult>() {
                    // observeOn puts this on the main thread, so the adapter can be updated
                    // directly.
                    override fun onNext(searchResult: SearchResult) {
                        resultsAdapter.updateData(searchResult)
                    }

                    override fun onError(e: Throwable) {

                        Log.e(DTAG, "unable to get search results for query: \"" + query + "\"", e)
                        resultsAdapter.onError(resources.getString(R.string.search_network_error_msg))
                    }

                    override fun onCompleted() {
                        Log.d(DTAG, "search done: \"" + query + "\"")
                        resultsAdapter.onComplete()
                    }
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainResultsView = view.findViewById<NestedListView>(R.id.search_results)
        loadingCurtain = view.findViewById(R.id.loading_curtain)
        val context = context
        val activity = activity
        val imageLoader = (activity as ImageLoaderProvider).imageLoader
        resultsAdapter = SearchAdapter(context, imageLoader)

        if (mainResultsView != null) {
            val itemClickListener = object : OnItemClickListener() {
                override fun onItemClick(parent: NestedListView, v: View, position: Int) {
                    val adapter = parent.adapter
                    // Positions are resolved through the wrapped SearchAdapter. A row that is not
                    // a SearchResultItem, or whose URL for this searchId is empty, shows a toast
                    // instead of being opened.
                    if (adapter is NestedAdapter) {
                        val item = adapter.baseAdapter?.getItem(position)
                        val searchItem = item as? SearchResultItem
                        if (searchItem != null && !TextUtils.isEmpty(searchItem.getUrl(searchId))) {
                            val searchManager = (this@SearchFragment.activity as SearchManagerProvider).searchManager
                            searchManager.onItemClicked(this@SearchFragment.activity!!, loadingCurtain, searchItem)
                        } else {
                            Toast.makeText(this@SearchFragment.activity, "Something went wrong, please try later!", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            val adapter = NestedAdapter(resultsAdapter)
            mainResultsView.setItemClickListener(itemClickListener)
            mainResultsView.setAdapter(adapter)
            mainResultsView.addItemDecoration(DividerDecoration(ContextCompat.getColor(activity!!, R.color.search_divider_color)))
            if (mainResultsView.parent != null && resources != null) {
                val parent = mainResultsView.parent as ViewGroup

                // The night-mode status is read only when the view is created, so the background
                // does not change until the view is built again.
                val backgroundColor = if (nightModeManager.immediateNightModeStatus)
                    ContextCompat.getColor(activity!!, R.color.search_background_black)
                else
                    ContextCompat.getColor(activity!!, R.color.search_section_front_background)

                parent.setBackgroundColor(backgroundColor)
            }
        }
        // Each load-more request asks for at most STEP items; if the adapter reports 100 missing,
        // only 40 are requested.
        resultsAdapter.setLoadMore { offset, missing -> doSearch(offset, Math.min(missing, STEP)) }
        // The first page starts at offset 0 and asks for STEP items.
        doSearch(0, STEP)
    }

    override fun onDestroyView() {
        if (searchSubscription != null && !searchSubscription!!.isUnsubscribed) {
            searchSubscription!!.unsubscribe()
        }
        searchSubscription = null
        super.onDestroyView()
    }

    //--- public api:
    fun newQuery(queryStr: String?) {
        // A null query is ignored; otherwise the old rows are cleared before the new search starts
        // at offset 0.
        if (queryStr != null) {
            query = queryStr
            resultsAdapter.clear()
            doSearch(0, STEP)
        }
    }

    fun getQueryString(): CharSequence = query

    companion object {

        private val DTAG = "SearchFragment"
        private val BASE_URL = "BaseUrl"
        private val QUERY_STRING = "QueryString"
        private val STEP = 40

        const val SEARCH = "Search"
        @JvmField
        val FRAGMENT_TAG = SearchFragment::class.java.name + ".fragmentTag"

        @JvmStatic
        fun createFragment(url: String, query: String, searchId: String?): SearchFragment {
            // The fields are set directly on the new instance rather than through an arguments
            // bundle, so after re-creation only baseUrl and query come back, through
            // onSaveInstanceState.
            val fragment = SearchFragment()
            fragment.baseUrl = url
            fragment.query = query
            fragment.searchId = searchId
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated, handed to the search manager on item clicks and hidden in
     * onPause.
     */
    private lateinit var loadingCurtain: View


}
