/*
 * Shows one section front per section in a pager and reports the shown section outward.
 * loadSections subscribes to the host's page manager stream and to each page list it emits,
 * delivering the lists on the main executor to showSections. showSections rebuilds the pager,
 * publishes the section names and reports the current page through onSectionShown. PageListener
 * feeds swipe progress, page selection and scroll settling into the same reporting, while the
 * three subjects let observers read the names, the active name and the swipe progress. Nothing
 * loads unless the host is a SectionActivity.
 */
package com.evrerel.flagship.features.sections;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.sections.model.Section;
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory;
import com.evrerel.flagship.features.sections.tracking.SectionsScrollOnTrackEventListener;
import com.lorvalor.android.sections.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * The Latest screen: one section front per section of the host's page manager, in a pager. It
 * tells the host which section is shown and how far a swipe has gone, so the host's tabs follow.
 */
public class SectionFrontsFragment extends Fragment implements SectionsFragment {

    private static final String TAG = SectionFrontsFragment.class.getSimpleName();

    /**
     * The behavior subjects replay the latest value to late subscribers; transitProgress is a
     * publish subject, so only subscribers already present see swipe progress.
     */
    private final BehaviorSubject<Collection<String>> sections = BehaviorSubject.create();
    private final BehaviorSubject<String> activeSection = BehaviorSubject.create();
    private final PublishSubject<SectionTransitEvent> transitProgress = PublishSubject.create();

    private SectionsPagerView pager;
    private OnSectionChangedListener onSectionChangedListener;
    private SectionsScrollOnTrackEventListener sectionsScrollOnTrackEventListener;
    private Subscription pagesSubscription;
    /**
     * True from the start of a drag until the pager is idle again, so onPageSelected can tell a
     * user swipe from a tap or a programmatic change.
     */
    private boolean swiping;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_fronts, container, false);
        pager = view.findViewById(R.id.sections_pager);
        pager.addOnPageChangeListener(new PageListener());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSections();
    }

    @Override
    public void onDestroyView() {
        // Dropping the subscription stops page lists arriving after the view is gone. Clearing
        // pager turns refreshSectionsView, updateActiveSection and onPageTapped into no-ops until
        // a new view exists.
        if (pagesSubscription != null) {
            pagesSubscription.unsubscribe();
            pagesSubscription = null;
        }
        pager = null;
        super.onDestroyView();
    }

    public SectionsPagerView getPager() {
        return pager;
    }

    public void setOnSectionChangedListener(OnSectionChangedListener listener) {
        this.onSectionChangedListener = listener;
    }

    public void setSectionsScrollOnTrackEventListener(SectionsScrollOnTrackEventListener listener) {
        this.sectionsScrollOnTrackEventListener = listener;
    }

    /**
     * Reloads the list of sections, e.g. after the sections config has changed.
     */
    public void refreshSectionsView() {
        if (pager != null) {
            loadSections();
        }
    }

    private void loadSections() {
        if (!(getActivity() instanceof SectionActivity)) {
            return;
        }
        // Only one page subscription is kept; a reload replaces the old one so two streams never
        // drive the pager.
        if (pagesSubscription != null) {
            pagesSubscription.unsubscribe();
        }
        // Each manager the host emits is asked for its pages, and every list from those streams
        // reaches showSections.
        pagesSubscription = ((SectionActivity) getActivity()).getPageManager()
                .flatMap(new Func1<PageManager, Observable<List<Section>>>() {
                    @Override
                    public Observable<List<Section>> call(PageManager pageManager) {
                        return pageManager.getPages();
                    }
                })
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(requireContext())))
                .subscribe(new Action1<List<Section>>() {
                    @Override
                    public void call(List<Section> pages) {
                        showSections(pages);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors are only logged: the pager keeps what it showed, and because the
                        // stream ends here, later lists arrive only after another loadSections.
                        Log.e(TAG, "Sections could not be loaded", e);
                    }
                });
    }

    private void showSections(List<Section> pages) {
        // A list can arrive after the view or host is gone; it is then dropped.
        if (pager == null || !(getActivity() instanceof SectionActivity)) {
            return;
        }
        pager.setSections(getChildFragmentManager(), ((SectionActivity) getActivity()).getSectionFragmentFactory(), pages);
        List<String> titles = new ArrayList<>();
        for (Section section : pages) {
            titles.add(section.getName());
        }
        sections.onNext(titles);
        SectionTrackerFactory.get(getContext()).onPagerShown(getContext());
        // Reports the page the pager is on once the sections are set, so the host learns the shown
        // section even when no page change follows.
        onSectionShown(pager.getCurrentItem());
    }

    private void onSectionShown(int position) {
        List<Section> shown = pager.getSections();
        // A position past the list, such as page 0 with no sections, reports nothing.
        if (position >= shown.size()) {
            return;
        }
        Section section = shown.get(position);
        activeSection.onNext(section.getName());
        BaseSectionFragment fragment = pager.getCurrentFragment();
        // The current fragment may not exist yet; its ad key and tracking are then passed on as
        // null.
        String adKey = fragment == null ? null : fragment.getAdKey();
        SectionTrackerFactory.get(getContext()).trackPageSelected(getContext(), position, section.getName(),
                fragment == null ? null : fragment.getTracking());
        if (onSectionChangedListener != null) {
            onSectionChangedListener.onPageChanged(position);
            onSectionChangedListener.onTitleChanged(fragment, null, section.getBundleName(), section.getName(), adKey);
        }
        if (sectionsScrollOnTrackEventListener != null) {
            sectionsScrollOnTrackEventListener.trackSectionEvent(section.getName(), section.getBundleName(), adKey);
        }
    }

    /**
     * Matches by display name and the first match wins. An unknown name leaves the pager where it
     * is, and a real change is reported through PageListener's onPageSelected.
     */
    @Override
    public void updateActiveSection(String section) {
        if (pager == null) {
            return;
        }
        List<Section> shown = pager.getSections();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getName().equals(section)) {
                pager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    public Observable<String> getActiveSection() {
        return activeSection.asObservable();
    }

    @Override
    public Observable<Collection<String>> getSections() {
        return sections.asObservable();
    }

    @Override
    public void onPageTapped(int pos) {
        // A tap on the current page's tab does nothing.
        if (pager != null && pos != pager.getCurrentItem()) {
            pager.setCurrentItem(pos);
        }
    }

    @Override
    public Observable<SectionTransitEvent> getSectionTransitProgress() {
        return transitProgress.asObservable();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the left page and positionOffset the fraction scrolled
            // toward the next one. For example, halfway from page 2 to page 3 emits page 2's name
            // with 0.5.
            List<Section> shown = pager.getSections();
            if (position < shown.size()) {
                transitProgress.onNext(new SectionTransitEvent(shown.get(position).getName(), positionOffset));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only drags count as swipes for tracking; selections from taps or updateActiveSection
            // still go through onSectionShown.
            if (swiping && position < pager.getSections().size()) {
                BaseSectionFragment fragment = pager.getCurrentFragment();
                SectionTrackerFactory.get(getContext()).trackSectionSwipe(getContext(),
                        pager.getSections().get(position).getName(), fragment == null ? null : fragment.getTracking());
            }
            onSectionShown(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // SETTLING leaves swiping as it is, so a fling that settles onto a page still counts
            // as a swipe when onPageSelected fires.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                swiping = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                swiping = false;
                if (onSectionChangedListener != null) {
                    onSectionChangedListener.onPageScrollFinished(pager.getCurrentItem());
                }
            }
        }
    }
}
