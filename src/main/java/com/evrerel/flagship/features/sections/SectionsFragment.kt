package com.evrerel.flagship.features.sections

import rx.Observable

/**
 * Contract for the sections screen. The active section, the section list and the transition
 * progress are exposed as RxJava 1 Observables.
 */
interface SectionsFragment {

    /**
     * Sets the active [section].
     */
    fun updateActiveSection(section: String)

    /**
     * Emits the active section.
     */
    fun getActiveSection(): Observable<String>

    /**
     * Receive the list of section.
     */
    fun getSections() : Observable<Collection<String>>

    /**
     * @param pos position of the tapped page
     */
    fun onPageTapped(pos: Int)

    /**
     * Emits the transition progress between sections.
     */
    fun getSectionTransitProgress(): Observable<SectionTransitEvent>

    /**
     * @param leftMostSection the left-most section of the transition
     *
     * @param progress the transition progress
     */
    data class SectionTransitEvent(val leftMostSection: String, val progress: Float)
}
