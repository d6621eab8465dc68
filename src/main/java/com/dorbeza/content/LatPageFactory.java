/*
 * Supplies section pages, their URLs and their ids from the loaded config. getPages emits the
 * section bar's top sections as one list. getPageUrl builds a topics URL from the user's selected
 * topics for the 'app/stories' section; for any other section it appends the id to the section
 * base URL or to the sandbox URL. getPageId maps a section path back to its id using the bar
 * config.
 */
package com.dorbeza.content;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.settings.PrefUtils;
import com.selrator.content.VolleyPageFactory;
import com.evrerel.flagship.features.sections.model.Section;
import com.lorvalor.android.volley.RequestQueue;

import java.util.List;

import rx.Observable;

public class LatPageFactory extends VolleyPageFactory {

    private final Context context;

    public LatPageFactory(Context context, RequestQueue queue) {
        super(queue);
        this.context = context;
    }

    @Override
    public Observable<List<Section>> getPages() {
        // The list is read at call time and emitted once, so the Observable reflects the config
        // loaded when getPages is called.
        List<Section> pages = ((LatApp) context.getApplicationContext()).getConfigManager().getSectionsBarConfig().getTopSections();
        return Observable.just(pages);
    }

    @Override
    public String getPageUrl(String sectionId) {
        if (sectionId.equals("app/stories")) {
            //your news topic pages
            final List<String> topics = PrefUtils.getPrefSelectedTopics(context);

            StringBuilder urlTopicsBuilder = new StringBuilder(context.getString(R.string.your_news_base_url));
            // Topics are joined with commas after the base URL: topics a and b give base + 'a,b',
            // and no topics give the base URL alone.
            for (int i = 0; i < topics.size(); i++) {
                urlTopicsBuilder.append(topics.get(i));
                if (i != topics.size() - 1)
                    urlTopicsBuilder.append(",");
            }

            return urlTopicsBuilder.toString();
        }
        String sectionBaseUrl = ((LatApp) context.getApplicationContext()).getConfigManager().getAppConfig().getSections().getSectionUrl();
        String sandboxSectionUrl = context.getString(R.string.sandbox_section);

        //use the sandbox section url if the sandbox preference is on and we have a value in the resources
        //Else put the regular url there. Then add the sectionId to finish the url
        boolean isSandbox = !TextUtils.isEmpty(sandboxSectionUrl) &&
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                        getBoolean(context.getResources().getString(R.string.pref_key_use_sandbox_content), false);
        sectionBaseUrl = isSandbox ? sandboxSectionUrl : sectionBaseUrl;
        // A base ending in 'section/' with id 'news' gives 'section/news/'; the base must supply
        // its own trailing slash, since none is added before the id.
        return sectionBaseUrl + sectionId + "/";
    }

    @Override
    public String getPageId(String navigateToSection) {

        List<com.selrator.config.Section> localSections = ((LatApp) context.getApplicationContext()).getConfigManager().getSectionsBarConfig().getSections();

        // The first section whose path matches wins; null is returned when none match.
        for (com.selrator.config.Section section : localSections) {
            if (navigateToSection.equals(section.getSectionPath())) {
                return section.getSectionId();
            }
        }

        return null;
    }
}
