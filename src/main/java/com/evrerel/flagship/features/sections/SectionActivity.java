package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.pagebuilder.AudioView;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScoreboardFeatureItem;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.SportsGame;

import java.util.ArrayList;

import rx.Observable;

/**
 * The activity that hosts section fronts: it opens what a front links to and tells the fronts
 * about the device.
 */
public interface SectionActivity {

    ScreenSize getScreenSize();

    boolean isPhone();

    String getLiveBlogSvcUrl();

    AudioView getAudioView();

    /**
     * Opens a story of a page; the page's other stories may be paged through.
     */
    void openArticle(String url, LinkType type, String sourceUrl, LinkType sourceType,
                     PageBuilderAPIResponse response, String blogName, String accessLevel,
                     String adKey, boolean premium);

    void openArticles(String blogName, ArrayList<String> articleList, int position);

    void openBreakingNews(String url);

    void openLiveVideo(String url);

    void openLiveBlog(String url);

    void openWeb(String url);

    void openScoreboardActivity(ScoreboardFeatureItem item, SportsGame sportsGame);

    void saveArticle(String url);

    boolean isArticleSaved(String url);

    void onRefreshSFPage(String pageUri);

    void sendException(Throwable ex);

    void showToolbars();

    Observable<? extends PageManager> getPageManager();

    SectionsPagerView getPager();

    SectionFragmentFactory getSectionFragmentFactory();
}
