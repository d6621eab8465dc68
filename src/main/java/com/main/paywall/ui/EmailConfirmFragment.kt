/*
 * Shows a confirmation screen whose only control, a resend-link button, forwards taps to the
 * hosting activity through the Interaction callback. The host is captured in whichever onAttach
 * overload the platform calls, and both overloads reject a null host or one that does not
 * implement Interaction by throwing. The reference is cleared in onDetach, so taps arriving after
 * detachment do nothing.
 */
package com.main.paywall.ui

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.selrator.maincontroller.R

class EmailConfirmFragment : Fragment() {

    /**
     * Host callback, set only in onAttach and nulled in onDetach; the safe call in the click
     * handler tolerates it being null.
     */
    var interaction: Interaction? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.fragment_email_confirm, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<Button>(R.id.action_resend_link)?.setOnClickListener {
            interaction?.resendLink()
        }
    }

    /**
     * Newer platform entry point; the Activity overload below covers older ones, and both apply
     * the same checks.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context == null) {
            throw NullPointerException("Can not cast null to " + Interaction::class.java.simpleName)
        }
        if (context !is Interaction) {
            throw ClassCastException("${context.javaClass} must implement " + Interaction::class.java.simpleName)
        }
        interaction = context
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity == null) {
            throw NullPointerException("Can not cast null to " + Interaction::class.java.simpleName)
        }
        if (activity !is Interaction) {
            throw ClassCastException("${activity.javaClass} must implement " + Interaction::class.java.simpleName)
        }
        interaction = activity
    }

    override fun onDetach() {
        super.onDetach()
        interaction = null
    }

    /**
     * Must be implemented by any activity hosting this fragment, or attaching fails with
     * ClassCastException.
     */
    interface Interaction {
        fun resendLink(): Unit
    }
}
