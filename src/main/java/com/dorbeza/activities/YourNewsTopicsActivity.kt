package com.dorbeza.activities

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dorbeza.R
import com.dorbeza.binding.TopicUtil
import com.dorbeza.fragments.YourNewsTopicFragment
import com.dorbeza.settings.PrefUtils
import com.main.paywall.PaywallHelper
import com.selrator.settings.BasePrefUtils
import com.selrator.yournews.BlockForLoginFragment
import java.util.ArrayList

/**
 * Hosts the Your News topics list and reports back whether the topic selection changed.
 */
class YourNewsTopicsActivity : AppCompatActivity() {
    companion object {
        const val TAG_LOGIN_BLOCK_FRAGMENT = "login_block"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_news_topics)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        val cancel = toolbar?.findViewById<ImageView>(R.id.back)
        cancel?.setOnClickListener { onBackPressed() }
        window.statusBarColor = resources.getColor(R.color.bar_topic_yournews)
        addTopicsListFragment()
        // The block is added over the list in the same container and tagged so onResume can find
        // it.
        blockForLoginIfRequired()
    }

    override fun onResume() {
        super.onResume()
        // This removes the block once the user has logged in elsewhere and returned.
        removeLoginBlockIfExists()
    }

    /**
     * Add topics list fragment; YourNewsTopicFragment to the transaction.
     */
    private fun addTopicsListFragment() {
        val yourNewsTopicFragment = YourNewsTopicFragment()
        // The activity's extras are passed on unchanged as the fragment's arguments.
        yourNewsTopicFragment.arguments = this.intent.extras
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, yourNewsTopicFragment).commit()
    }

    /**
     * Add BlockForLogin Fragment if the user is not logged in and topics are already configured
     */
    private fun blockForLoginIfRequired() {
        val isUserLoggedIn = PaywallHelper.getInstance().isUserLoggedIn

        if (!isUserLoggedIn && BasePrefUtils.isYourNewsTopicsConfigured(this)) {
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()

            transaction.add(R.id.content, BlockForLoginFragment(), TAG_LOGIN_BLOCK_FRAGMENT).commit()
        }
    }

    override fun onBackPressed() {
        // The login block may lie over the topics list in the same container.
        val fragment = supportFragmentManager.fragments.find { it is YourNewsTopicFragment }
        lateinit var selectedTopicList: ArrayList<String>
        if (fragment is YourNewsTopicFragment) {

            selectedTopicList = TopicUtil.getSelectedTopicsList(fragment.viewModel.topicsList.value!!)
            // Reset parent icon click.
            TopicUtil.resetExpandIcon(fragment.viewModel.topicsList.value!!)
        }

        val isUserLoggedIn = PaywallHelper.getInstance().isUserLoggedIn

        // The first non-empty selection by a logged-in user marks topics as configured.
        if (isUserLoggedIn && selectedTopicList.size > 0 && !BasePrefUtils.isYourNewsTopicsConfigured(this)) {
            BasePrefUtils.setYourNewsTopicsConfigured(this)
        }

        // retrieve previous topics list.
        val initTopicsList = PrefUtils.getPrefSelectedTopics(this)
        var change = false
        // A change is a different size, or the same size with a prior topic missing. Example:
        // [a,b] to [a,c] intersects to [a], and 1 < 2, so it counts as a change.
        if (initTopicsList.size != selectedTopicList.size) {
            // reset the values
            PrefUtils.setInitSelectedTopics(this, initTopicsList)
            PrefUtils.setPrefSelectedTopics(this, selectedTopicList)
            change = true
        } else {
            // There is some change in the topic preference, set the flag to true
            if (selectedTopicList.intersect(initTopicsList.toList()).toList().size < initTopicsList.size) {
                // reset the values
                PrefUtils.setInitSelectedTopics(this, initTopicsList)
                PrefUtils.setPrefSelectedTopics(this, selectedTopicList)
                change = true
            }
        }

        // YourNewsOnBoardingActivity reads this flag to decide how to refresh its list.
        intent.putExtra("topic_pref_change", change)
        setResult(Activity.RESULT_OK, intent)
        // setResult must come before this, since super.onBackPressed finishes the activity.
        super.onBackPressed()
    }

    /**
     * If the user is logged in, remove the BlockForLogin fragment from the activity
     */
    private fun removeLoginBlockIfExists() {
        val fm = supportFragmentManager
        val loginFragment = fm.findFragmentByTag(TAG_LOGIN_BLOCK_FRAGMENT)
        if (loginFragment is BlockForLoginFragment && PaywallHelper.getInstance().isUserLoggedIn) {
            fm.beginTransaction().remove(loginFragment).commit()
        }
    }
}
