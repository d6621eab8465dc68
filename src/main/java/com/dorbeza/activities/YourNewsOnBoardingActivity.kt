/*
 * Shows the Your News onboarding screen in one of two modes chosen by the "from_no_topics_screen"
 * intent extra: a full-screen layout with cityscape and skip button, or a toolbar layout with a
 * back arrow and apply label. getIntentData must run before setContentView, because it requests a
 * window feature and sets showToolbar, which setUpViews and the skip-margin step then read. The
 * hosted NewsSubscriptionLandingFragment calls back here to skip, submit topics or open the topic
 * list, and each path saves its choice through PrefUtils before moving on.
 */
package com.dorbeza.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.meldelio.Meldelio
import com.dorbeza.R
import com.dorbeza.binding.TopicUtil
import com.dorbeza.fragments.NewsSubscriptionLandingFragment
import com.dorbeza.model.Topic
import com.dorbeza.settings.PrefUtils
import com.main.paywall.PaywallHelper
import com.selrator.settings.BasePrefUtils
import com.evrerel.flagship.features.sections.utils.UIUtils
import java.util.ArrayList

class YourNewsOnBoardingActivity : AppCompatActivity(), NewsSubscriptionLandingFragment.OnFragmentInteractionListener {

    /**
     * Written only by getIntentData; true selects the toolbar mode, false the full-screen mode.
     */
    var showToolbar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Meldelio.bootstrap(this, "example-client", getString(R.string.meldelio_App_ID), true)
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since Android rejects requestWindowFeature once content
        // has been added.
        getIntentData()
        setContentView(R.layout.activity_your_news_onboarding)
        setUpViews()
        if (!showToolbar)
            // Full-screen mode lays out under the status bar because of FLAG_LAYOUT_NO_LIMITS, so
            // the skip button is pushed below it.
            setSkipButton(getStatusBarHeight())

    }

    private fun setUpViews() {
        val cityScape = findViewById<ImageView>(R.id.cityscape)
        // This id comes from a different package's R class than the other views here.
        val skipButton = findViewById<TextView>(com.apptivateme.next.hrdp.R.id.tvSkip)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val btnContinue = findViewById<TextView>(R.id.btnText)
        val forYouLogo = findViewById<ImageView>(R.id.for_you_logo)
        if (showToolbar) {
            cityScape.visibility = View.GONE
            skipButton.visibility = View.GONE
            toolbar.visibility = View.VISIBLE
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            toolbar.setNavigationOnClickListener { onBackPressed() }
            btnContinue.text = resources.getString(R.string.tv_apply)
            forYouLogo.visibility = View.VISIBLE
            // Clears the arrow drawable that the full-screen mode shows, leaving a text-only apply
            // label.
            btnContinue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            cityScape.visibility = View.VISIBLE
            skipButton.visibility = View.VISIBLE
            toolbar.visibility = View.GONE
            btnContinue.text = resources.getString(R.string.subscription_prompt_continue)
            btnContinue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0)
            // Raw pixels, not dp, so the gap shrinks on denser screens.
            btnContinue.compoundDrawablePadding = 8
            forYouLogo.visibility = View.GONE
        }

    }

    private fun getIntentData() {
        // A missing extra defaults to false, which gives the full-screen mode.
        if (intent.getBooleanExtra("from_no_topics_screen", false)) {
            window.statusBarColor = resources.getColor(R.color.bar_topic_yournews)
            showToolbar = true
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            showToolbar = false
        }
    }

    fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the platform has no such dimen, which selects the fixed
        // 32dp fallback; otherwise the status bar height gets 16dp of spacing added, e.g. 63px
        // plus dpToPx(16f).
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId) + UIUtils.dpToPx(16f, resources)
        } else {
            UIUtils.dpToPx(32f, resources)
        }
    }

    private fun setSkipButton(statusBarHeight: Int) {
        val skipButton = findViewById<TextView>(com.apptivateme.next.hrdp.R.id.tvSkip)
        // The skip button is hidden in toolbar mode, so its margin is left alone there.
        if (skipButton.visibility == View.VISIBLE) {
            // The params are changed in place; because this runs in onCreate before the first
            // layout pass, the new top margin still takes effect.
            val marginParams = skipButton.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(0, statusBarHeight, 0, 0)
        }
    }

    private fun navigateToMainScreen() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Implementation of call back received from NewsSubscriptionLandingFragment
     */
    override fun onSkipClicked() {
        // finish() after starting MainActivity keeps this screen off the back stack.
        PrefUtils.setPrefYourNewsOnBoarded(this)
        navigateToMainScreen()
        finish()
    }

    override fun onTopicsSubmitted(topics: ArrayList<Topic>) {
        //Store the boolean value to check if the user has already gone through the onboarding screen
        PrefUtils.setPrefYourNewsOnBoarded(this)

        //Store the boolean value to check if the user has set the initial topics.
        BasePrefUtils.setYourNewsTopicsConfigured(this)
        // Saves the selection as the list TopicUtil derives from the fragment's topics.
        PrefUtils.setPrefSelectedTopics(this, TopicUtil.getSelectedTopicsList(topics))

        val intent = Intent(this, MainActivity::class.java)

        // MainActivity is asked through launch_login to offer login when the paywall reports no
        // logged-in user.
        if (!PaywallHelper.getInstance().isUserLoggedIn()) {
            intent.putExtra("launch_login", true)
        }

        intent.putExtra("post_topic", true)
        // Passes on which entry point opened this screen.
        intent.putExtra("from_no_topics_screen", this.intent.getBooleanExtra("from_no_topics_screen", false))
        startActivity(intent)
        finish()
    }

    override fun onViewTopicsClicked(topics: ArrayList<Topic>) {
        val intent = Intent(this, YourNewsTopicsActivity::class.java)
        // Saved first because YourNewsTopicsActivity compares its final selection against this
        // stored list when the user goes back.
        PrefUtils.setPrefSelectedTopics(this, TopicUtil.getSelectedTopicsList(topics))
        startActivityForResult(intent, MainActivity.INTENT_REQ_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Matches the request code of startActivityForResult in onViewTopicsClicked.
        if (requestCode == MainActivity.INTENT_REQ_CODE) {
            val fragment = supportFragmentManager.findFragmentById(R.id.interestlistFragment)
                    as NewsSubscriptionLandingFragment
            // YourNewsTopicsActivity puts topic_pref_change in its result on back, true when the
            // selection differs from the list saved in onViewTopicsClicked.
            fragment.refreshList(data!!.getBooleanExtra("topic_pref_change", false))
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
