/*
 * Shows a hierarchical sections menu and opens the section the user picks. Each time the fragment
 * resumes, it loads the menu sections and recent sections together from the SectionsMenuManager
 * supplied by the host, and puts both into the view on the main thread. A click finds the matching
 * Section in the app config by path. Sections with no link type or a page-builder link open as
 * regular sections and are recorded as recent. Any other section opens as a custom section.
 */
package com.selrator.mainmenu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selrator.IMainApp
import com.selrator.SectionsActivity
import com.selrator.config.Section
import com.selrator.config.SiteServiceConfig
import com.selrator.maincontroller.R
import com.evrerel.view.menu.HierarchyMenuView
import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.SectionClickListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class SectionsMenuFragment : Fragment() {

    private var subscription: Subscription? = null

    private lateinit var menu: HierarchyMenuView

    override fun onAttach(context: Context) {
        // The host must be a SectionsActivity, because the open calls below depend on it.
        if (context !is SectionsActivity) throw IllegalStateException(SectionsActivity::class.toString() + " instance is expected")
        super.onAttach(context)
    }

    override fun onAttach(activity: Activity) {
        if (activity !is SectionsActivity) throw IllegalStateException(SectionsActivity::class.toString() + " instance is expected")
        super.onAttach(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sections_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        menu = view.findViewById<HierarchyMenuView>(R.id.menu)
        menu.setSectionClickListener(object : SectionClickListener {
            override fun onSectionClick(item: MenuItem, position: Int) {
                // Clicks on items that have no matching config section are ignored.
                val section = findSectionOf(item)
                if (section == null)
                    return
                if (section.linkType == null || section.linkType === Section.Type.PAGE_BUILDER)
                    openRegularSection(item)
                else
                    openCustomSection(section)
            }
        })
    }

    private fun openCustomSection(section: Section) {
        (activity as? SectionsActivity)?.openCustomSection(section)
    }

    private fun openRegularSection(item: MenuItem) {
        (activity as? SectionsActivity)?.openSection(item.id, item.name.toString())
        // This is fire-and-forget: the subscription is not kept and errors are swallowed.
        // getSectionMenuManager runs before the chain is built, so an exception it throws is not
        // caught by onErrorResumeNext.
        Observable.just<SectionsMenuManager>(getSectionMenuManager())
                .filter { it -> it != null }
                .take(1)
                .flatMap { it -> it.addRecentSection(item) }
                .onErrorResumeNext(Observable.empty<Void>())
                .subscribe()
    }

    private fun findSectionOf(item: MenuItem): Section? {
        val app = context?.applicationContext as? IMainApp ?: return null
        val configManager = app.configManager ?: return null
        // siteServiceConfig is preferred, and sectionsMenuConfig is used only when it is null.
        // Whichever is chosen is cast to SiteServiceConfig to read its sections.
        var config = configManager.siteServiceConfig ?: configManager.sectionsMenuConfig ?: return null
        return findSectionInSections(item, (config as SiteServiceConfig).sections)
    }

    /**
     * Depth-first search: each section is checked before its subsections, so the first match in
     * tree order wins.
     */
    private fun findSectionInSections(item: MenuItem, sections: List<Section>?): Section? {
        var list = sections
        if (list != null)
            for (section in list) {
                if (section.sectionPath == item.id)
                    return section

                val subSection = findSectionInSections(item, section.sections)
                if (subSection != null)
                    return subSection
            }
        return null
    }

    private fun getSectionMenuManager(): SectionsMenuManager {
        if (context !is SectionsMenuManagerProvider) throw IllegalStateException("Activity must implement SectionMenuManagerProvider")
        return (context as SectionsMenuManagerProvider).sectionsMenuManager
    }

    override fun onResume() {
        super.onResume()
        // zip pairs the first emission of the menu sections with the first emission of the recent
        // sections. The pair is delivered on the main thread, and an error ends the stream without
        // updating the view.
        subscription = Observable.just<SectionsMenuManager>(getSectionMenuManager())
                .filter { it -> it != null }
                .take(1)
                .flatMap { it -> Observable.zip(it.getMenuSections(), it.getRecentSections(), { menuSections, recentSections -> Pair<List<MenuItem>, List<MenuItem>>(menuSections, recentSections) }) }
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty<Pair<List<MenuItem>, List<MenuItem>>>())
                .subscribe(Action1<Pair<List<MenuItem>, List<MenuItem>>> { it -> menu.setItems(it.first, it.second) })
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribing on pause stops menu updates from reaching the view while the fragment is
        // not resumed.
        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }
    }

}
