/*
 * Carries out the page, article and sections menu managers on top of the factories and the cache
 * manager. Each page updatePage loads is republished on pageUpdates, so listenToPage subscribers
 * of the same section get it too. A status change writes cache references and then emits the
 * status type on statusChanges, which makes the matching lists from getUserArticlesByStatusType
 * read again. syncSections goes through the sections one at a time, hands article downloads to the
 * task processor and cleans the cache up when it ends.
 */
package com.selrator.content;

import android.content.Context;

import androidx.core.util.Pair;

import com.evrerel.flagship.features.articles.Article415Error;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.sections.PageManager;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.PageBuilderExtKt;
import com.evrerel.flagship.features.sections.model.Section;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.view.menu.MenuItem;
import com.lorvalor.android.volley.VolleyError;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.selrator.cache.CacheManager;
import com.selrator.content.tasks.DownloadArticleTask;
import com.selrator.content.tasks.TaskProcessor;
import com.selrator.mainmenu.SectionsMenuManager;
import com.selrator.sync.SyncSettings;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The content engine: section fronts, articles, the reader's saved articles, the sections menu
 * and the offline sync.
 * <p>
 * Everything loads through the request queue on the disk cache. A list of articles with a status
 * (e.g. the saved ones) is kept as the cache references from the status type's name to the
 * article keys, and a synced section keeps its articles the same way, so cleaning the cache up
 * leaves them.
 */
public class ContentManager implements PageManager, ArticleManager, SectionsMenuManager {

    /**
     * The tag the whole sync runs under in the tracker, so its start and its finish pair up.
     */
    private static final String SYNC_TAG = "sync";
    /**
     * The priority each article prefetch is queued with on the task processor.
     */
    private static final int ARTICLE_TASK_PRIORITY = 1;
    /**
     * The capacity passed to the recent sections store.
     */
    private static final int RECENT_SECTIONS_CAPACITY = 5;

    private final Context context;
    private final CacheManager cacheManager;
    private final VolleyPageFactory pageFactory;
    private final ArticleFactory articleFactory;
    private final MenuFactory menuFactory;
    private final ContentManagerEnvironment environment;
    private final AnimatedImageLoader imageLoader;
    private final SyncSettings syncSettings;
    private final RecentSectionsRepository recentSections;
    private final TrackingOperator trackingOperator = new TrackingOperator();
    /**
     * The processor is given the tracker's listener, so what it reports shows in
     * getTrackingFilterRunningStatus.
     */
    private final TaskProcessor taskProcessor = new TaskProcessor(trackingOperator.getTrackListener());
    /**
     * Fresh pages keyed by section id. A PublishSubject gives a subscriber only pages emitted
     * after it subscribes, so listenToPage gets the current page from its own request.
     */
    private final PublishSubject<Pair<String, PageBuilderAPIResponse>> pageUpdates = PublishSubject.create();
    /**
     * The status type whose list just changed. Each emission makes every subscribed list of that
     * type read again.
     */
    private final PublishSubject<UserArticleStatus.Type> statusChanges = PublishSubject.create();

    public ContentManager(Context context, CacheManager cacheManager, VolleyPageFactory pageFactory,
                          ArticleFactory articleFactory, MenuFactory menuFactory,
                          ContentManagerEnvironment environment, AnimatedImageLoader imageLoader,
                          SyncSettings syncSettings) {
        // The application context is kept, so the manager holds no screen.
        this.context = context.getApplicationContext();
        this.cacheManager = cacheManager;
        this.pageFactory = pageFactory;
        this.articleFactory = articleFactory;
        this.menuFactory = menuFactory;
        this.environment = environment;
        this.imageLoader = imageLoader;
        this.syncSettings = syncSettings;
        this.recentSections = new SharedPrefsSectionsRepository(context, RECENT_SECTIONS_CAPACITY);
    }

    /**
     * Starts the background downloads.
     */
    public void start() {
        taskProcessor.start();
    }

    // ---------------------------------- pages ----------------------------------

    @Override
    public Observable<List<Section>> getPages() {
        return pageFactory.getPages();
    }

    @Override
    public Observable<PageBuilderAPIResponse> listenToPage(final String section) {
        // Merges the section's own load (cached page, then fresh) with the pages that updatePage
        // calls later fetch for it. A failed load emits null and ends only its own part, so the
        // stream keeps listening for updates.
        return Observable.merge(
                pageFactory.createPageRequest(section, false).onErrorReturn(e -> null),
                pageUpdates.filter(update -> update.first.equals(section)).map(update -> update.second));
    }

    @Override
    public Observable<PageBuilderAPIResponse> updatePage(final String section, boolean force) {
        // The URL is read up front so that a 415 error can name it.
        final String url = pageFactory.getPageUrl(section);
        // Each loaded page also goes to the listeners of the section.
        return pageFactory.createPageRequest(section, force)
                .doOnNext(page -> pageUpdates.onNext(Pair.create(section, page)))
                .onErrorResumeNext(e -> Observable.error(isUnsupported(e) ? new FourFifteenException(url) : e));
    }

    private static boolean isUnsupported(Throwable e) {
        // True only for a Volley error that carries a response with status 415. A failure with no
        // response, such as a timeout, gives false.
        return e instanceof VolleyError && ((VolleyError) e).networkResponse != null
                && ((VolleyError) e).networkResponse.statusCode == 415;
    }

    // ---------------------------------- articles ----------------------------------

    @Override
    public Observable<ArticleModel> getArticle(String articleId) {
        return getArticle(articleId, false);
    }

    @Override
    public Observable<ArticleModel> getArticle(String articleId, boolean bypassCache) {
        // The same 415 mapping as pages, with the error naming the article id.
        return articleFactory.createArticleRequest(articleId, bypassCache).map(articleFactory::mapArticle)
                .onErrorResumeNext(e -> Observable.error(isUnsupported(e) ? new Article415Error(articleId) : e));
    }

    public boolean isCached(String articleUrl) {
        return cacheManager.hasCache(articleUrl);
    }

    @Override
    public Observable<ArticleModel> setUserArticleStatusFromSection(final boolean add, final String articleUrl,
                                                                    final UserArticleStatus.Type type) {
        // take(1) keeps only the first model, which may be the cached one. The status is stored
        // only after the article has loaded, and the article is emitted once that is done.
        return getArticle(articleUrl).take(1)
                .flatMap(article -> setUserArticleStatus(add, Collections.singletonList(articleUrl), type).map(done -> article));
    }

    @Override
    public Observable<Void> setUserArticleStatus(boolean add, ArticleModel article, UserArticleStatus.Type type) {
        // The status is stored under the content URL of the article's source, which is cast to
        // NativeContent.
        return setUserArticleStatus(add, Collections.singletonList(((NativeContent) article.getSource()).getContentUrl()), type);
    }

    @Override
    public Observable<Void> setUserArticleStatus(final boolean add, final List<String> articles,
                                                 final UserArticleStatus.Type type) {
        // fromCallable defers the work until subscription. Adding writes references from the
        // type's name to every key, and removing drops them one by one. The type is emitted even
        // for an empty list.
        return Observable.fromCallable(() -> {
            if (add) {
                cacheManager.addReferences(type.name(), articles);
            } else {
                for (String article : articles) {
                    cacheManager.removeReference(type.name(), article);
                }
            }
            statusChanges.onNext(type);
            return null;
        });
    }

    /**
     * The articles with the status, in the order they got it: now, then on every change.
     */
    @Override
    public Observable<List<UserArticleStatus>> getUserArticlesByStatusType(final UserArticleStatus.Type statusType) {
        // startWith gives one read at subscription. Each later matching change re-reads all
        // references and maps each one, on the thread that made the change.
        return statusChanges.filter(type -> type == statusType).startWith(statusType).map(type -> {
            List<UserArticleStatus> statuses = new ArrayList<>();
            for (String article : cacheManager.getReferences(type.name())) {
                statuses.add(readArticleStatus(article));
            }
            return statuses;
        });
    }

    /**
     * The summary of the cached article; only its key when it is not cached.
     */
    private UserArticleStatus readArticleStatus(String article) {
        // A null reader means the key is not cached. Try-with-resources accepts it and closes only
        // a real reader. Read errors fall through to the bare status.
        try (Reader reader = cacheManager.read(article)) {
            if (reader != null) {
                return articleFactory.mapArticleStatus(article,
                        articleFactory.mapArticle(NativeContent.parse(IOUtils.toString(reader))));
            }
        } catch (IOException ignored) {
        }
        // The fallback keeps the article's place in the list with only its key set.
        UserArticleStatus status = new UserArticleStatus();
        status.setArticleUrl(article);
        return status;
    }

    // ---------------------------------- sections menu ----------------------------------

    @Override
    public Observable<List<MenuItem>> getMenuSections() {
        return menuFactory.getMenuSections(0);
    }

    @Override
    public Observable<List<MenuItem>> getRecentSections() {
        // The store is read only on subscription, not when this is called.
        return Observable.fromCallable(recentSections::getSections);
    }

    @Override
    public Observable<Void> addRecentSection(final MenuItem item) {
        return Observable.fromCallable(() -> {
            recentSections.addSection(item);
            return null;
        });
    }

    // ---------------------------------- offline sync ----------------------------------

    /**
     * Whether the background downloads are running: now, then on every change.
     */
    public Observable<Boolean> getTrackingFilterRunningStatus() {
        return trackingOperator.getRunningStatus();
    }

    /**
     * A task may download while the network the settings allow is there.
     */
    public boolean canRun(TaskProcessor.Task task) {
        // The task itself is not examined. Any task may run on Wi-Fi, or off Wi-Fi when cellular
        // sync is allowed.
        return environment.isOnWiFi() || environment.canSyncOnCellular();
    }

    /**
     * Syncs, in the background, each section the sync settings allow: its front, then its
     * articles and images as they allow. It counts as running from this call until the last
     * download has finished.
     */
    public void syncSections() {
        // Marked running before the sections load, so the status shows at once.
        trackingOperator.getTrackListener().onStart(SYNC_TAG);
        // take(1) uses only the first list of sections. concatMap syncs them in order, each
        // section finishing before the next starts.
        pageFactory.getPages().take(1)
                .flatMapIterable(sections -> sections)
                .concatMap(this::syncSection)
                .subscribeOn(Schedulers.io())
                .doOnTerminate(() -> {
                    // doOnTerminate runs on completion and on error alike. The cleanup comes after
                    // the synced sections have rewritten their references, so their articles are
                    // kept.
                    cacheManager.cleanUp();
                    syncSettings.updateLastDownloadedTime(context, System.currentTimeMillis());
                    trackingOperator.getTrackListener().onFinish(SYNC_TAG);
                })
                .subscribe(page -> { }, e -> { });
    }

    private Observable<PageBuilderAPIResponse> syncSection(Section section) {
        final String id = section.getBundleName();
        // The settings decide, per section, whether it syncs and whether its articles and images
        // are prefetched.
        final SyncSettings.SyncSectionParams params = syncSettings.canSyncSection(id, context, environment);
        if (!params.canSyncSection) {
            return Observable.empty();
        }
        // take(1) keeps the first page, which may be the cached one. updatePage also pushes it to
        // that section's listeners.
        return updatePage(id, false).take(1)
                .doOnNext(page -> {
                    if (params.canPrefetchArticles) {
                        List<String> articles = new ArrayList<>();
                        PageBuilderExtKt.extractFeatures(page.getRegionsContainer().getRegions(), articles);
                        // Old references are cleared first, so articles dropped from the front are
                        // no longer kept. For example, a front that held A and B and now holds B
                        // and C keeps only B and C, and A can be cleaned up.
                        cacheManager.removeReferences(id);
                        cacheManager.addReferences(id, articles);
                        for (String article : articles) {
                            // Articles are only queued here. The task processor downloads them
                            // later.
                            taskProcessor.offer(new DownloadArticleTask(this, article, ARTICLE_TASK_PRIORITY));
                        }
                    }
                    if (params.canPrefetchImages) {
                        List<String> images = new ArrayList<>();
                        PageBuilderExtKt.extractImages(images, page.getRegionsContainer().getRegions());
                        for (String image : images) {
                            // Images load one at a time, blocking the sync thread. A failed image
                            // turns into an empty result and is skipped.
                            Utils.prefetchVolleyImage(image, imageLoader, 0).onErrorResumeNext(Observable.empty())
                                    .toBlocking().lastOrDefault(null);
                        }
                    }
                })
                .onErrorResumeNext(Observable.empty());
    }
}
