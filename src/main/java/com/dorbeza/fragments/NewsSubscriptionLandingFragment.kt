/*
 * Landing screen for topic subscription. It builds the topic list from the config and saved
 * preferences and loads it into a SubscriptionViewModel scoped to the activity. It reflects that
 * view model's LiveData in the continue button and the selection-count label, and passes skip,
 * continue and view-topics clicks to the host. Lifecycle order matters: onAttach sets the
 * listener, onCreate gets the view model and config, onCreateView binds and loads the items, and
 * onViewCreated wires the clicks.
 */
package com.dorbeza.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorbeza.R
import com.dorbeza.activities.YourNewsOnBoardingActivity
import com.dorbeza.binding.TopicUtil
import com.dorbeza.databinding.FragmentNewsSubscriptionBinding
import com.dorbeza.model.Topic
import com.dorbeza.viewmodel.SubscriptionViewModel
import com.selrator.IMainApp
import com.selrator.config.YourNewsTopicsConfig


/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment should implement the
 * [NewsSubscriptionLandingFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 */
class NewsSubscriptionLandingFragment : Fragment(), View.OnClickListener {

    /**
     * Stays null unless the host is YourNewsOnBoardingActivity, so clicks go nowhere under any
     * other host.
     */
    private var interactionListener: OnFragmentInteractionListener? = null
    lateinit var viewModel: SubscriptionViewModel
    lateinit var yourNewsTopicConfig:YourNewsTopicsConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.also {
            // Scoping to the activity lets other fragments of the same activity share this view
            // model and its adapter.
            viewModel = ViewModelProviders.of(it)[SubscriptionViewModel::class.java]

        } ?: throw Exception("Invalid Activity")

        // A non-IMainApp application or a missing config makes the non-null cast throw, so
        // creation fails here.
        yourNewsTopicConfig = (context?.applicationContext as? IMainApp)?.configManager?.yourNewsTopicsConfig as YourNewsTopicsConfig
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val binding = DataBindingUtil.inflate<FragmentNewsSubscriptionBinding>(inflater,R.layout.fragment_news_subscription,container,false)
        // View model assignment and layout lifecycle owner assignment to bind live data with UI
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        // Observers are tied to viewLifecycleOwner so they stop when the view is destroyed, not
        // the fragment.
        viewModel.isContinueBtnEnabled.observe(viewLifecycleOwner, Observer {
            binding.btnContinue.isEnabled = it
        })


        // Each new view reloads the items from preferences, replacing any unsaved toggles held in
        // the view model.
        viewModel.setItems(TopicUtil.getTopicList(context!!,yourNewsTopicConfig))

        viewModel.count.observe(viewLifecycleOwner, Observer {
            if(it > 0){
                binding.topicSelectionCount.visibility = View.VISIBLE
                // For example, a count of 2 shows "2 more selected". A count of 0 or less uses
                // INVISIBLE, which keeps the label's space in the layout.
                binding.topicSelectionCount.text = "$it more selected"
            }
          else{
                binding.topicSelectionCount.visibility = View.INVISIBLE
          }
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners
        requireView().findViewById<TextView>(R.id.tvSkip).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btnContinue).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lr_view_topics).setOnClickListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is YourNewsOnBoardingActivity) {
            interactionListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        interactionListener = null
    }

    override fun onClick(v: View?) {

        when(v?.id)
        {
            // These ids must resolve to the same values as the com.dorbeza.R ids the listeners were
            // set on, or no branch runs.
            com.apptivateme.next.hrdp.R.id.tvSkip -> {
                interactionListener?.onSkipClicked()
            }
            com.apptivateme.next.hrdp.R.id.btnContinue -> {
                // Sends the adapter's current items, including the user's toggles, instead of a
                // list rebuilt from preferences.
                interactionListener?.onTopicsSubmitted(viewModel.adapter.getItems())
            }

            com.apptivateme.next.hrdp.R.id.lr_view_topics -> {
                interactionListener?.onViewTopicsClicked(viewModel.adapter.getItems())
            }
        }
    }

    /**
     * Lets the host reload the list from preferences, for example after selections are saved
     * elsewhere. It needs an attached context because of context!!.
     */
    fun refreshList(refresh:Boolean){
        if(refresh)
        viewModel.setItems(TopicUtil.getTopicList(context!!,yourNewsTopicConfig))
    }

    /**
     * YourNewsOnBoardingActivity is the only host this fragment casts to this interface, in
     * onAttach.
     */
    interface OnFragmentInteractionListener {
        fun onSkipClicked()
        fun onViewTopicsClicked(topics: ArrayList<Topic>)
        fun onTopicsSubmitted(topics: ArrayList<Topic>)
    }
}
