/*
 * Shows topics and their subtopics in an expandable list and passes expand and collapse events to
 * a view model shared with the host activity. onCreate reads the topics config from the
 * application, builds the topic list and gets the activity-scoped view model. onCreateView binds
 * the layout to that view model, so it relies on onCreate having run first. Each time the view
 * model's topic list emits, the RecyclerView gets a linear layout manager and the adapter that the
 * view model supplies.
 */
package com.dorbeza.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.dorbeza.binding.TopicUtil
import com.dorbeza.databinding.FragmentYourNewsTopicBinding
import com.dorbeza.model.Topic
import com.dorbeza.viewmodel.TopicCustomizationViewModel
import com.dorbeza.viewmodel.TopicCustomiztionViewModelFactory
import com.selrator.IMainApp
import com.selrator.config.YourNewsTopicsConfig
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class YourNewsTopicFragment : Fragment() {
    private lateinit var viewModelFactory: TopicCustomiztionViewModelFactory
    lateinit var viewModel: TopicCustomizationViewModel
    val topicsList = ArrayList<Topic>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the application is not an IMainApp or the config is missing, the safe-call chain
        // gives null and the non-null cast fails, so this throws.
        val config = (context?.applicationContext as? IMainApp)?.configManager?.yourNewsTopicsConfig as YourNewsTopicsConfig
        // Throws if the topic list comes back null.
        val topics = TopicUtil.getTopicList(context!!, config)!!
        viewModelFactory = TopicCustomiztionViewModelFactory(topics)
        // The view model is scoped to the activity, so fragments of the same activity share one
        // instance. The factory, with this fragment's topics, is used only when that instance is
        // first created. This throws if the fragment has no activity.
        viewModel = activity?.let {
            ViewModelProviders.of(it,
            viewModelFactory)
        }?.get(TopicCustomizationViewModel::class.java) ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val binding: FragmentYourNewsTopicBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_your_news_topic, container, false
        )

        binding.viewModel = viewModel

        // Lets bound LiveData expressions in the layout refresh only while this view is alive.
        binding.lifecycleOwner = viewLifecycleOwner

        // On every emission, the layout manager and adapter are replaced with fresh ones. The
        // emitted list itself is not read here.
        viewModel.topicsList.observe(viewLifecycleOwner, Observer<ArrayList<Topic>> {
            requireView().findViewById<RecyclerView>(R.id.rv_interest_list).layoutManager =
                LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rv_interest_list).context)
            requireView().findViewById<RecyclerView>(R.id.rv_interest_list).adapter =
                viewModel.getTopicsAdapter()
        })

        // Registered each time the view is created. It reports true for expand and false for
        // collapse to the view model.
        viewModel.adapter.setOnGroupExpandCollapseListener(object : GroupExpandCollapseListener {

            override fun onGroupExpanded(group: ExpandableGroup<*>) {
                viewModel.expandCollapseListener(group, true)
            }

            override fun onGroupCollapsed(group: ExpandableGroup<*>) {
                viewModel.expandCollapseListener(group, false)
            }
        })

        return binding.root
    }


}
