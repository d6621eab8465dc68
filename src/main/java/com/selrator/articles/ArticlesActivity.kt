/*
 * Shows a swipeable pager of articles for a list of URLs carried in the launching intent, by
 * placing an ArticlesFragment in the content container and connecting it to app-wide services: the
 * article manager, image loader, footer ad and interstitial ads. createIntent builds that intent
 * with duplicate URLs removed, and onCreate and onNewIntent read it back, choose the starting page
 * and seed three Rx subjects: the on-screen article id, the set of loaded URLs and the saved set.
 * Between onResume and onPause a combined subscription turns those subjects into loaded and saved
 * flags that drive the plugins and the bookmark menu icon. Fragment callbacks (page shown, article
 * loaded, media, link and share clicks) are handled here and then forwarded to the registered
 * ArticlesActivityPlugin instances, while subclasses supply the tracking hooks.
 */
package com.selrator.articles

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.dorbeza.config.AppConfig as LegacyAppConfig
import com.main.paywall.PaywallHelper
import com.main.paywall.database.DataHelper
import com.main.paywall.network.IDefaultAPIResponse
import com.main.paywall.network.IResponseListener
import com.selrator.GalleryActivity
import com.selrator.IMainApp
import com.selrator.ads.DfpFooterAd
import com.selrator.config.AppConfig
import com.selrator.config.DefaultConfigManager
import com.selrator.maincontroller.R
import com.selrator.settings.BasePrefUtils
import com.selrator.utils.openWeb
import com.selrator.video.CommonVideoActivity
import com.selrator.webview.WebViewActivity
import com.evrerel.android.commons.config.Constants
import com.evrerel.flagship.features.articles.AdInjectorProvider
import com.evrerel.flagship.features.articles.ArticleManager
import com.evrerel.flagship.features.articles.ArticleManagerProvider
import com.evrerel.flagship.features.articles.ArticlePageEvent
import com.evrerel.flagship.features.articles.ArticleShareCallback
import com.evrerel.flagship.features.articles.ArticlesFragment
import com.evrerel.flagship.features.articles.ArticlesListener
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.GalleryChildItem
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.SponsorModel
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.features.articles.models.TopicToFollow
import com.evrerel.flagship.features.articles.models.UserArticleStatus
import com.evrerel.flagship.features.articles.models.VideoData
import com.evrerel.flagship.features.articles.mypost.writeReadArticle
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider
import com.evrerel.flagship.features.articles.recycler.ArticleLayoutManager
import com.evrerel.flagship.features.articles.recycler.ArticleLoadedListener
import com.evrerel.flagship.features.articles.recycler.ArticleLoadingErrorListener
import com.evrerel.flagship.features.articles.recycler.FooterAd
import com.evrerel.flagship.features.articles.recycler.FooterAdProvider
import com.evrerel.flagship.features.articles.tracking.ArticleTrackerProvider
import com.evrerel.flagship.features.pagebuilder.getReadStatusUpdateMutableLiveData
import com.evrerel.flagship.features.posttv.listeners.PostTvActivity
import com.evrerel.flagship.features.posttv.model.TrackingType
import com.evrerel.flagship.features.posttv.model.Video
import com.evrerel.flagship.json.GalleryItem
import com.evrerel.flagship.json.GenericImage
import com.evrerel.flagship.json.NativeContent
import com.evrerel.flagship.json.TrackingInfo
import com.evrerel.plugins.ActivityPlugin
import com.evrerel.plugins.ArticlesActivityPlugin
import com.evrerel.plugins.CompositeActivity
import com.evrerel.text.FontSizeDialog
import com.evrerel.view.share.ShareService
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.ArrayList
import java.util.HashSet

import kotlin.jvm.JvmStatic

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func3
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

/**
 * Subclasses provide the track* hooks and are launched through createIntent with their own class,
 * so every extra key and launch path below is shared by all of them.
 */
abstract class ArticlesActivity : CompositeActivity(), ArticleManagerProvider, ImageLoaderProvider,
    ArticlePageEvent, ArticleLoadedListener, ArticleLoadingErrorListener,
    ArticleShareCallback, ArticleItemsClickProvider, AdInjectorProvider,
    ArticleTrackerProvider, ArticlesListener, ArticleItemsClick, PostTvActivity, FooterAdProvider {

    /**
     * Taken from the app controller in onCreate and dereferenced with a non-null assertion in
     * onFontSizeButtonClickListener, so the font dialog relies on onCreate having run.
     */
    private var fontManager: FontSizeManager? = null
    /**
     * Created in onCreate only when the app config has an enabled footer ad entry; otherwise it
     * stays null, and every use below goes through a null check or a safe call.
     */
    private var footerAd: FooterAd? = null
    private var footerContainer: ViewGroup? = null
    /**
     * Captured in onCreateOptionsMenu; until the menu exists, updateOptionsMenu does nothing.
     */
    private var mOptionsMenu: Menu? = null

    protected fun getActionButtonsPlugin(): ActivityPlugin = ArticlesFabPlugin(this)

    /**
     * Runs during construction, before onCreate, so the action-button plugin is already registered
     * when the first lifecycle callback arrives.
     */
    init {
        registerPlugin(getActionButtonsPlugin())
    }

    /**
     * The URL list accepted from the intent, with index 0 possibly replaced by the requested URL;
     * onArticleLoaded maps a pager position back to its URL through this list.
     */
    private var articles: List<String> = listOf()
    /**
     * Holds -1 when the requested URL was not found in the list. onPageOnScreen compares the pager
     * position against it to detect a page change.
     */
    private var currentItemIndex = -1
    /**
     * Holds both subscriptions created in onResume, so onPause can cancel them together.
     */
    private var savedFabSubs: Subscription? = null
    /**
     * URLs whose articles have finished loading. It is null until onCreate or onNewIntent builds
     * it, and onArticleLoaded ignores loads while it is null.
     */
    private var loadedArticles: MutableSet<String>? = null
    /**
     * A BehaviorSubject replays its latest id to new subscribers, so the status stream rebuilt in
     * each onResume sees the current article straight away.
     */
    private val currentArticle = BehaviorSubject.create<String>()
    private val loadedArticlesSubj = BehaviorSubject.create<Set<String>>()
    /**
     * Fed in onResume from the manager's favourites merged with toggle results; toggleArticleSaved
     * and onOptionsItemSelected also read its current value synchronously.
     */
    private val savedArticles = BehaviorSubject.create<Set<String>>()
    /**
     * Emits the updated saved set after each completed toggle. These sets reach savedArticles only
     * while the onResume subscription is live.
     */
    private val saveArticleResults = PublishSubject.create<Set<String>>()

    protected var shareService: ShareService? = null

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context makes view inflation for this activity go through ViewPump's
        // inflation pipeline.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of the extras (section name in
        // setupToolbar, the notification flag, the ad key) see the new launch instead of the first
        // one.
        setIntent(intent)

        // This follows the same list rules as onCreate. The state, subjects and toolbar are reset
        // here, and the pages are replaced by the new list's.
        val articleUrlList = intent.getStringArrayListExtra(PARAM_ARTICLES_LIST)
        if (articleUrlList == null || articleUrlList.isEmpty()) {
            finish()
            return
        }

        val articleUrl = intent.getStringExtra(PARAM_ARTICLE)
        var startPos = -1
        if (articleUrl != null) {
            for (i in 0 until articleUrlList.size) {
                if (articleUrl == articleUrlList[i]) {
                    startPos = i
                    break
                }
            }
            if (startPos < 0) {
                // A requested URL that is missing from the list overwrites the first entry. For
                // example, list [a, b, c] with article d becomes [d, b, c], with startPos -1 and
                // the fragment opening at max(0, -1) = 0.
                articleUrlList[0] = articleUrl
            }
        }

        articles = articleUrlList
        currentItemIndex = startPos
        // There is no saved-state check on this path: a non-empty list always replaces whatever
        // fragment is in the content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,
            ArticlesFragment.create(articleUrlList, Math.max(0, startPos), true, false)).commit()
        loadedArticles = HashSet(articleUrlList.size)
        currentArticle.onNext(articleUrl)
        loadedArticlesSubj.onNext(loadedArticles)
        setupToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the footer container and toolbar lookups below.
        setContentView(R.layout.activity_articles)
        initShareService()
        val mainAppController = (application as IMainApp).mainAppController
        fontManager = mainAppController.fontSizeManager
        footerContainer =  findViewById(R.id.footer_container)
        val articleUrlList = intent.getStringArrayListExtra(PARAM_ARTICLES_LIST)
        // Finishing here leaves loadedArticles null and skips the toolbar and footer ad set-up.
        if (articleUrlList == null || articleUrlList.isEmpty()) {
            finish()
            return
        }

        val articleUrl = intent.getStringExtra(PARAM_ARTICLE)
        var startPos = -1
        if (articleUrl != null) {
            // Linear scan where the first match wins; createIntent has already removed duplicates,
            // so at most one entry matches.
            for (i in 0 until articleUrlList.size) {
                if (articleUrl == articleUrlList[i]) {
                    startPos = i
                    break
                }
            }
            if (startPos < 0) {
                articleUrlList[0] = articleUrl
            }
        }

        articles = articleUrlList
        currentItemIndex = startPos
        // currentItemIndex keeps the unclamped value. With startPos -1 the fragment starts at 0,
        // and when page 0 appears, onPageOnScreen sees -1 != 0 and runs onPageChanged for it.
        startPos = Math.max(0, Math.min(articleUrlList.size - 1, startPos))

        // A mailto URL is handed to the system ACTION_VIEW handler and the activity finishes. The
        // set-up lines after this branch still run before the finish takes effect.
        if (articleUrl!!.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(articleUrl)
            startActivity(intent)
            finish()
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content,
                ArticlesFragment.create(articleUrlList, startPos, true,false)).commit()
        }
        // Sized to the list, because at most one entry per URL is ever added.
        loadedArticles = HashSet(articleUrlList.size)
        currentArticle.onNext(articleUrl)
        loadedArticlesSubj.onNext(loadedArticles)
        setupToolbar()
        val configManager = (application as IMainApp).getConfigManager()
        val appConfig = configManager.appConfig as AppConfig
        val footerAdConfig = appConfig.footerAd
        // A missing footerAd entry in the config leaves the footer ad off, just as a disabled one
        // does.
        if (footerAdConfig != null && footerAdConfig.enabled) {
              footerAd = DfpFooterAd(applicationContext, footerContainer, false)
        }
    }

    /**
     * Keeping the menu lets the status stream change the bookmark icon later; returning true makes
     * the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        mOptionsMenu = menu
        menuInflater.inflate(R.menu.articles_menu, menu)
        return true
    }

    /**
     * Called from both onCreate and onNewIntent. The navigation icon routes to onBackPressed, and
     * the title changes only when the section-name extra is non-empty, so otherwise the default
     * title stays.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            val sectionName = intent.getStringExtra(PARAM_SECTION_NAME)
            if (!TextUtils.isEmpty(sectionName)) {
                it.title = sectionName
            }
        }
    }

    /**
     * Passing an empty selection makes shareArticle take the whole-article path.
     */
    fun shareClick() {
        val currentArticleModel = getCurrentArticleModel()
        if (currentArticleModel != null) {
            shareArticle(currentArticleModel, "")
        }
    }

    /**
     * Returns null when the content container holds no ArticlesFragment, for example before the
     * replace transaction has been committed.
     */
    protected fun getCurrentArticleModel(): ArticleModel? {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        return if (fragment == null || fragment !is ArticlesFragment) null else fragment.currentArticleModel
    }

    /**
     * Tracking hooks for subclasses; this class passes fields from the article's NativeContent
     * source, which may be null.
     */
    protected abstract fun trackShare(title: String?, type: String?, sharedUrl: String?,
            contentUrl: String?, author: String?, trackingInfo: TrackingInfo?)

    protected abstract fun trackFavorite(title: String?, url: String?, sharedUrl: String?, keywords: String?,
            author: String?, articleModel: ArticleModel, trackingInfo: TrackingInfo?)

    protected abstract fun trackGalleryClick(trackInfo: TrackingInfo?, url: String?)


    private fun initShareService() {
        shareService = ShareService(this)
    }

    /**
     * Reads the on-screen id, copies the saved set, and targets the opposite of the id's current
     * membership. Tracking happens only when adding an article whose source is NativeContent. The
     * manager request then runs, and on the main thread the copy is updated and published through
     * saveArticleResults.
     */
    fun toggleArticleSaved(): Unit {
        // hasValue is false until the first onNext, which comes from onCreate or a page appearing.
        if (!currentArticle.hasValue()) {
            return
        }
        val article = currentArticle.value
        if (article != null) {
            val savedArticlesSet = savedArticles.value
            // The copy is taken so the set already held by savedArticles is never changed in
            // place. Example: saved {a} with article a gives newSavedValue false, and after the
            // request {} is published.
            val savedSnapshot = if (savedArticlesSet == null) HashSet<String>() else HashSet<String>(savedArticlesSet)
            val newSavedValue = !savedSnapshot.contains(article)

            if (newSavedValue) {
                val currentArticleModel = getCurrentArticleModel()
                if (currentArticleModel != null) {
                    val source = currentArticleModel.source
                    var linkUrl: String? = null
                    if (source is NativeContent) {
                        linkUrl = source.contentUrl
                    }
                    if (source is NativeContent) {
                        val trackingInfo = source.omniture
                        val shareUrl: String? = source.shareUrl
                        val contentAuthor: String? = trackingInfo.contentAuthor
                        val keywords = trackingInfo.searchKeywords
                        trackFavorite(currentArticleModel.title, linkUrl, shareUrl, keywords,
                            contentAuthor, currentArticleModel, trackingInfo)
                    }
                }
            }
            // take(1) limits both the manager lookup and the status request to a single result, so
            // each toggle publishes at most one set.
            getArticleManager().take(1)
                    .flatMap { mgr ->
                        mgr.setUserArticleStatus(newSavedValue, listOf(article),
                                UserArticleStatus.Type.FAVORITE) }.take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                // This applies to the snapshot taken before the request, so the published set is
                // the pre-request state plus this single change.
                if (newSavedValue) {
                    savedSnapshot.add(article)
                } else {
                    savedSnapshot.remove(article)
                }
                saveArticleResults.onNext(savedSnapshot)
            }
        }
    }

    /**
     * The saved stream starts with an empty set so combineLatest can emit before the favourites
     * arrive. Manager errors end the favourites part without an error, and completed toggles are
     * merged in; the result is pushed into savedArticles.
     */
    override fun onResume() {
        super.onResume()
        val saved = getArticleManager().take(1)
                .flatMap { manager ->
                    rx.Observable.just(emptySet<String>())
                            .concatWith(manager.getUserArticlesByStatusType(UserArticleStatus.Type.FAVORITE)
                                    .flatMap { articleStatuses ->
                                        var articleUrls: MutableSet<String> = mutableSetOf()
                                        // Only the URLs of the FAVORITE statuses are kept, because
                                        // membership tests compare against the on-screen id
                                        // string.
                                        for(item in articleStatuses){
                                            val articleUrl = item.getArticleUrl()
                                            articleUrls.add(articleUrl)
                                        }
                                        rx.Observable.just(articleUrls) }) }
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(rx.Observable.empty<Set<String>>())
                .mergeWith(saveArticleResults)
                .subscribe(savedArticles)

        // combineLatest emits only after all three subjects have a value. onCreate seeds the first
        // two and the saved stream starts with an empty set. Example: article a, loaded {a}, saved
        // {} gives the pair (true, false).
        val statusSubscription = rx.Observable.combineLatest(
                currentArticle.asObservable().distinctUntilChanged(),
                loadedArticlesSubj.asObservable(),
                savedArticles.asObservable(), Func3<String, Set<String>, Set<String>, Pair<Boolean, Boolean>>{
            article, loaded, saved ->
            Pair(
                    loaded.contains(article),
                    saved.contains(article)
            )
        }).distinctUntilChanged()
                .subscribe { loadedSaved ->
                    val loaded = loadedSaved.first ?: false
                    val saved = loadedSaved.second ?: false
                    // Both the plugins and the menu icon receive the flags; the
                    // distinctUntilChanged above means an unchanged pair triggers nothing.
                    getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onArticleStatusChanged(loaded, saved)
                        updateOptionsMenu(saved)
                    }
                }
        // Grouping both subscriptions lets onPause cancel them in one call.
        savedFabSubs = CompositeSubscription(saved, statusSubscription)
    }

    /**
     * Sets the filled or outline bookmark icon from the saved flag; does nothing before
     * onCreateOptionsMenu.
     */
    private fun updateOptionsMenu(isSaved: Boolean) {
        mOptionsMenu?.let {
            val saveItem : MenuItem? = it.findItem(R.id.action_save_menu)
            saveItem!!.setIcon(if (isSaved) R.drawable.ic_bookmark else R.drawable.ic_bookmark_outline)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.getItemId()
        if (itemId == R.id.action_save_menu) {
            // The check flag and toast reflect the requested state straight away: the opposite of
            // the article's state in the saved set, as toggleArticleSaved decides. The stored state
            // changes asynchronously in toggleArticleSaved, and the status stream sets the icon
            // again when the result arrives.
            item.setChecked(savedArticles.value?.contains(currentArticle.value) != true)
            toggleArticleSaved()
            if (item.isChecked) {
                item.setIcon(R.drawable.ic_bookmark)
                Toast.makeText(this, R.string.added_to_saved, Toast.LENGTH_LONG).show()
            } else {
                item.setIcon(R.drawable.ic_bookmark_outline)
                Toast.makeText(this, R.string.removed_from_saved, Toast.LENGTH_LONG).show()
            }
        }
        else if (itemId == R.id.action_share_menu){
            shareClick()
        }
        // Returning super's result lets the base class handle items not matched here, such as home
        // navigation.
        return super.onOptionsItemSelected(item)

    }
    /**
     * Opens the dialog with the current adjustment as its starting value; each change is applied
     * to the content view through the font manager.
     */
    fun onFontSizeButtonClickListener() {
        val dialog = FontSizeDialog(
            this, 0, true, object : FontSizeDialog.OnFontSizeChangedListener {
                override fun onFontSizeChanged(fontSizeAdjustment: Int) {
                    fontManager!!.onFontSizeChanged(fontSizeAdjustment, findViewById(R.id.content))
                }
            }, fontManager!!.fontSizeAdjustment
        )
        dialog.show()
    }

    /**
     * Cancelling here stops the subjects from reaching plugins and the menu while paused. The
     * subjects keep their latest values, so the streams rebuilt in onResume pick up the current
     * state at once.
     */
    override fun onPause() {
        super.onPause()
        savedFabSubs?.let { if (!it.isUnsubscribed) it.unsubscribe() }
        savedFabSubs = null
    }

    /**
     * The footer ad is released before super.onDestroy tears the activity down.
     */
    override fun onDestroy() {
        if(footerAd != null) {
            footerAd?.release()
        }
        super.onDestroy()
    }

    /**
     * Wraps the app-wide manager in a single-item Observable; callers here use take(1) plus
     * flatMap to reach it.
     */
    override fun getArticleManager(): Observable<out ArticleManager> {
        val mainAppController = (application as IMainApp).mainAppController
        return Observable.just(mainAppController.articleManager)
    }

    /**
     * This implementation only shows a toast; it does not open the given URLs.
     */
    override fun openArticles(sectionName: String, urls: ArrayList<String>, position: Int) {
        Toast.makeText(this, "Open favorites", Toast.LENGTH_SHORT).show()
    }

    override fun getImageLoader(): AnimatedImageLoader {
        val mainAppController = (application as IMainApp).mainAppController
        return mainAppController.animatedImageLoader
    }

    /**
     * Subject updates reach plugins and the menu, so a background call is re-posted to the UI
     * thread. The id is published before the page-change check, and an interstitial is shown when
     * its manager allows one at this position.
     */
    override fun onPageOnScreen(currentPagerItem: Int, articleContent: ArticleModel, id: String) {
        if (!ArticleUtils.isMainThread()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    onPageOnScreen(currentPagerItem, articleContent, id)
                }
            })
            return
        }
        currentArticle.onNext(id)
        if (currentItemIndex != currentPagerItem) {
            onPageChanged(currentPagerItem, articleContent)
        }
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onPageOnScreen(currentPagerItem, articleContent, id) }
        val mainAppController = (application as IMainApp).mainAppController
        val interstitialAdManager = mainAppController.interstitialAdManager
        if (interstitialAdManager != null && interstitialAdManager.canShowNow(currentPagerItem, false)) {
            interstitialAdManager.showInterstitialAd()
        }
    }

    /**
     * Passes the URL, the private read-status preferences and the shared read-status live data to
     * writeReadArticle; isError is not consulted.
     */
    override fun onArticleUrlChanged(url: String, isError: Boolean) {
        val sharedReadStatusPref = this.getSharedPreferences(
            Constants.READ_STATUS_PREFERENCES,
            Context.MODE_PRIVATE)

        writeReadArticle(sharedReadStatusPref, url, getReadStatusUpdateMutableLiveData())
    }

    /**
     * For NativeContent only: handles the notification read and tracking, sends interactive
     * content to a web view and finishes, and otherwise refreshes the footer ad for the new page.
     */
    protected open fun onPageChanged(currentPagerItem: Int, article: ArticleModel?) {
        currentItemIndex = currentPagerItem
        if (article != null && article.source is NativeContent) {
            val content = article.source as NativeContent
            // This branch runs on every page change while the launching intent carries the
            // notification flag; the push id, kicker, analytics id and timestamp are passed as
            // empty strings.
            if (intent!!.getBooleanExtra(PARAM_IS_NOTIFICATION, false)) {

                val mainAppController = (application as IMainApp).mainAppController
                mainAppController.alertsManager.readNotification(content.id)
                val pushId: String = ""
                val kicker: String = ""
                val timeStamp: String =  ""
                trackOpenNotification(pushId, content.contentUrl, content.getTitle(), kicker, "", timeStamp)
            }

            // Interactive articles are opened in a web view instead, and the activity finishes, so
            // nothing after this return runs.
            if (isInteractiveContent(article)) {
                val url = content.getContentUrl()
                onWebviewStart(url)
                finish()
                return
            }

            // The footer ad is refreshed with the section ad key from the intent (null when none
            // was given) and the article's slug id.
            footerAd?.let{
                val sectionsAdKey =intent.getStringExtra(PARAM_SECTIONS_AD_KEY)
                val slugId = content.getSlugId()
                it.refresh(sectionsAdKey, slugId)

            }
        }
    }

    override fun onArticleLoaded(article: ArticleModel, position: Int)
    {
        // The sponsor line, subjects, plugins and views are touched below, so a background call is
        // re-posted to the UI thread and the current call returns.
        if (!ArticleUtils.isMainThread()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    onArticleLoaded(article, position)
                }
            })
            return
        }
        val mainApp = getApplicationContext().applicationContext as IMainApp
        val config = mainApp.getConfigManager() as DefaultConfigManager

        val legacyConfig = config.appConfig as LegacyAppConfig
        val sponsorModel = legacyConfig.sponsoredBy
        // The sponsor line is inserted at the top of the article's items when the section contains
        // the configured path, ignoring case. Example: section "/sports/local" with path "Sports"
        // gives "/sports/local" containing "sports", so the line is added.
        if(sponsorModel != null && sponsorModel.enabled)
        {
            val articleSection = article.sourceSection
            if(articleSection != null && sponsorModel.sectionPath != null)
            {
                if((articleSection.toLowerCase()).contains(sponsorModel.sectionPath.toLowerCase()))
                {
                    val sponsoredBy = SponsorModel()
                    sponsoredBy.content = "Sponsored by ${sponsorModel.sponsorName}"
                    sponsoredBy.targetUrl = sponsorModel.targetURL
                    article.items.add(0, sponsoredBy)
                }
            }
        }

        if (loadedArticles != null) {
            // When the loaded article is the current page, onPageChanged runs again now that its
            // content exists, because the notification, interactive and footer-ad steps depend on
            // it.
            if (currentItemIndex == position) {
                onPageChanged(position, article)
            }

            // The pager position is mapped to its URL and the set is republished, so the status
            // stream can switch the loaded flag for that article.
            loadedArticles!!.add(articles[position])
            loadedArticlesSubj.onNext(loadedArticles)
            getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onArticleLoaded(article, position) }

        }
    }

    /**
     * Only TextItem content is checked; the first one containing the marker string returns true.
     */
    private fun isInteractiveContent(article: ArticleModel): Boolean {
        for (item in article.items) {
            if (item is TextItem) {
                val content = item.content
                if (content.contains(INTERACTIVE_CONTENT)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns null when the content container holds no ArticlesFragment.
     */
    override fun getRecyclerManager(): ArticleLayoutManager? {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        return if (fragment is ArticlesFragment) fragment.getRecyclerManager() else null
    }

    override fun getArticleItemsClick(): ArticleItemsClick? {
        return this
    }

    /**
     * An empty selection shares the whole article; otherwise the selected text is shared. In both
     * cases the source is cast to NativeContent.
     */
    override fun shareArticle(article: ArticleModel, selection: CharSequence) {
        if (TextUtils.isEmpty(selection)) {
            shareNativeContent(article.source as NativeContent)
        } else {
            shareSelectedText(article.source as NativeContent, selection)
        }
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.shareArticle(article, selection) }
    }

    private fun shareSelectedText(article: NativeContent?, selection: CharSequence?) {
        var text = SpannableStringBuilder(selection)
        if (article != null) {
            val shareUrl: String? = article.shareUrl
            if (shareUrl != null) {
                // trimIndent drops the blank first and last lines and empties the middle one, so
                // this builds the share URL followed by one newline. Example: URL U and selection
                // "quote" give "U\nquote".
                val url = SpannableStringBuilder("""
        $shareUrl
        
    """.trimIndent())
                url.append(text)
                text = url
            }
        }
        shareService!!.shareText("", text.toString())
    }

    private fun shareNativeContent(article: NativeContent?) {
        if (article == null) return
        val title = article.title
        val type = article.type
        val tracking = article.omniture
        val contentAuthor: String? =  tracking?.contentAuthor
        val shareUrl: String? = article.shareUrl
        val contentUrl = article.contentUrl
        // After trimIndent the body is the title, a newline and the share URL. Example: title T
        // and share URL S give "T\nS", with T also as the subject.
        shareService!!.shareText(title, """
     $title
     $shareUrl
     """.trimIndent())
        trackShare(title, type, shareUrl, contentUrl, contentAuthor, article.omniture)
    }

    override fun shareVideo(title: String, videoUrl: String) {
        // A video is shared as its URL alone, with the title as the subject.
        shareService!!.shareText(title, videoUrl)
    }

    /**
     * Reports the URL to the app's main tracker as an external link.
     */
    protected fun trackWebLink(url: String) {
        val mainAppController = (application as IMainApp).mainAppController
        val mainTracker = mainAppController.mainTracker
        mainTracker.trackExternalLink(url)
    }

    protected abstract fun trackTopicFollow(topicToFollow: String, isFollow: Boolean)

    /**
     * Opens the tweet through openWeb, tracks it as an external link, then informs the plugins.
     */
    override fun onTweetItemClick(url: String) {
        openWeb(url)
        trackWebLink(url)
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onTweetItemClick(url) }
    }

    override fun onFollowTopic(id: String, name: String) {
        // setFollowState returns the new follow state, which picks the toast and the tracking
        // value; the full selected-topic list is then posted.
        val topicFollowing = BasePrefUtils.setFollowState(this, id)
        postTopic(BasePrefUtils.getPrefSelectedTopics(this))
        if (topicFollowing)
            Toast.makeText(this, getString(R.string.topic_followed_new), Toast.LENGTH_LONG).show()
        else
            Toast.makeText(this, getString(R.string.topic_unfollowed_new), Toast.LENGTH_LONG).show()
        trackTopicFollow(name, topicFollowing)
    }

    /**
     * Posts only when a user is logged in with a non-empty user id. The API result is only logged,
     * so a failure leaves the local preferences unchanged.
     */
    fun postTopic(postTopics: ArrayList<String>) {
        val paywallInstance = PaywallHelper.getInstance()
        if (paywallInstance!!.isUserLoggedIn) {
            val userInfo = DataHelper.getLoggedInUser()
            if (!TextUtils.isEmpty(userInfo!!.getUserId())) {
                val wpUserId = DataHelper.getLoggedInUser()!!.getUserId()
                val paywallHelperInstance = PaywallHelper.getInstance()
                val apiManager = paywallHelperInstance .getAPIManager()!!
                apiManager.postTopic(
                    postTopics,
                    wpUserId,
                    false,
                    object : IResponseListener {
                        override fun onSuccess(response: IDefaultAPIResponse) {
                            Log.i("Topic_API", "Success")
                        }

                        override fun onFailure(errorMessage: String) {
                            Log.i("Topic_API", "Failure")
                        }
                    })
            }
        }
    }

    /**
     * Reads the follow state for the directory from preferences, using the app's topics config.
     */
    override fun getTopicStatus(directory: String): TopicToFollow? {

        val configManager = (applicationContext as IMainApp).getConfigManager()
        val yourNewsConfig = configManager.yourNewsTopicsConfig
        return BasePrefUtils.getFollowState(this, directory, yourNewsConfig)
    }

    protected abstract fun trackOpenNotification(pushId: String?, contentUrl: String?, title: String?,
                                                 kicker: String?, analyticsId: String?, timestamp: String?)


    /**
     * Unlike onWebviewStart, this opens the URL through openWeb without changing it.
     */
    override fun onWebStart(url: String) {
        openWeb(url)
        trackWebLink(url)
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onWebStart(url) }
    }

    override fun onWebviewStart(url: String) {
        // The tracked URL, the opened URL and the URL given to the plugins all carry the appended
        // flag.
        var webViewUrl = appendDisableDss(url)
        trackWebLink(webViewUrl)
        val mainAppController = (application as IMainApp).mainAppController
        val navigation = mainAppController.navigation
        navigation.openWebView(this, "", webViewUrl, null,null)
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onWebviewStart(webViewUrl) }
    }

    /**
     * Example: "/a" becomes "/a?disable-dss", while "/a?disable-dss" and an empty string are
     * returned unchanged.
     */
    private fun appendDisableDss(uri: String): String {
        return if (TextUtils.isEmpty(uri)) {
            uri
        } else if (uri.contains("?disable-dss")) {
            // don't append if already there
            uri
        } else {
            uri.plus("?disable-dss")
        }
    }

    /**
     * The checks run in order: gallery source, then gallery child, then generic image. Any other
     * media item is ignored here.
     */
    override fun onMediaClicked(mediaItem: MediaItem) {
        val item = mediaItem.source
        if (item is GalleryItem) {
            onGalleryClick(item.contenturl, item.shareurl)
        } else if (mediaItem is GalleryChildItem) {
            onGalleryChildClick(mediaItem.parentContentUrl, mediaItem.surfaceUrl, mediaItem.imageCaption)
        } else if (item is GenericImage) {
            onPhotoClick(item.imageURL, mediaItem.imageCaption)
        }
    }

    /**
     * Tracking runs before the gallery starts, and galleryClass is the class stored by the most
     * recent createIntent call.
     */
    protected open fun onGalleryClick(galleryUrl: String?, shareUrl: String?) {
        val currentArticleModel = getCurrentArticleModel()
        if (currentArticleModel != null) {
            val source = currentArticleModel.source
            if (source is NativeContent) {
                trackGalleryClick(source.omniture, galleryUrl)
            }
        }

        startActivity(GalleryActivity.createGalleryIntent(this, galleryUrl, shareUrl, galleryClass))
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onGalleryClick(galleryUrl, shareUrl) }

    }

    /**
     * With a parent content URL the gallery intent is built; without one a single photo opens,
     * with the credit passed in the caption slot.
     */
    protected open fun onGalleryChildClick(parentContentUrl: String?, imageUrl: String?, photographerCredit: String?) {
        val intent = if (parentContentUrl != null) {
            GalleryActivity.createGalleryIntent(this, parentContentUrl, imageUrl, galleryClass)
        } else {
            GalleryActivity.createSinglePhotoIntent(this, imageUrl, photographerCredit, galleryClass)
        }
        startActivity(intent)
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onGalleryChildClick(parentContentUrl, imageUrl, photographerCredit) }

    }

    /**
     * Unlike onGalleryClick, the photo activity starts first and tracking follows, only for
     * NativeContent sources.
     */
    protected open fun onPhotoClick(imageURL: String?, caption: String?) {
        startActivity(GalleryActivity.createSinglePhotoIntent(this, imageURL, caption, galleryClass))
        var trackingInfo: TrackingInfo? = null
        val currentArticleModel = getCurrentArticleModel()

        if(currentArticleModel != null && currentArticleModel.source is NativeContent)
        {
            val content = currentArticleModel.source as NativeContent
            trackingInfo = content.omniture
            trackGalleryClick(trackingInfo, imageURL)
        }

        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onPhotoClick(imageURL, caption) }

    }

    /**
     * Video data comes from the item itself or from its source. The host is matched ignoring case,
     * so "YouTube" selects the YouTube path, and any unknown host falls back to the general
     * player. The plugins are notified even when no video data is found.
     */
    override fun onVideoClicked(mediaItem: MediaItem, startWith: Long) {
        var videoData: VideoData? = null
        if (mediaItem is VideoData) {
            videoData = mediaItem
        }
        else if (mediaItem.source is VideoData) {
            videoData = mediaItem.source as VideoData
        }

        videoData?.let {
            var builder = CommonVideoActivity.IntentBuilder()
            if ("youtube".equals(it.videoHost, true)) {
                builder.openYouTube(this, it.videoUrl)
            } else if ("vimeo".equals(it.videoHost, true)) {
                builder.openVimeo(this, it.videoUrl)
            } else builder.openGeneralVideo(this, it.videoUrl)

            builder.forceLandScape(true)
            startActivity(builder.build())
        }
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onVideoClicked(mediaItem, startWith) }
    }

    override fun onLinkClick(url: String) {
        // Opens the link in a new instance of the same concrete class with a one-URL list, keeping
        // the section name and ad key.
        var intent = createIntent(this, javaClass, galleryClass,
            url, listOf(url), getIntent().getStringExtra(PARAM_SECTION_NAME),
            getIntent().getStringExtra(PARAM_SECTIONS_AD_KEY))

        // This flag makes onArticleLoadingError in the new instance fall back to a web view if the
        // link does not load as an article.
        intent.putExtra(PARAM_LOAD_WEBVIEW_ON_ERROR, true)
        startActivity(intent)
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onLinkClick(url) }
    }

    /**
     * Skipped while finishing. With the fallback flag, the URL opens in WebViewActivity with the
     * section name as its title and this activity finishes; the footer ad is refreshed with no key
     * or slug. The plugins hear about every error, finishing or not.
     */
    override fun onArticleLoadingError(articleUrl: String, position: Int) {
        if (!isFinishing()) {
            if (intent!!.getBooleanExtra(PARAM_LOAD_WEBVIEW_ON_ERROR, false)) {
                val webViewIntent = Intent(this, WebViewActivity::class.java)
                webViewIntent.putExtra("title_param", getIntent().getStringExtra(PARAM_SECTION_NAME))
                webViewIntent.putExtra("web_url_param", articleUrl)
                webViewIntent.putExtra("cookie_param", null as String?)
                startActivity(webViewIntent)
                finish()

            }
            footerAd?.refresh(null,null)
        }
        getPlugins(ArticlesActivityPlugin::class.java).forEach {
            it.onArticleLoadingError(articleUrl, position)
        }
    }

    /**
     * replace swaps out any fragment already in viewID instead of stacking a new one on top.
     */
    override  fun addFragment(viewID: Int, fragment: Fragment){
        val fragmentManager: FragmentManager = getSupportFragmentManager()
        fragmentManager.beginTransaction().replace(viewID, fragment, null).commit()
    }

    override fun removeFragment(fragment: Fragment?){
        if (fragment != null){
            val fragmentManager: FragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    /**
     * The PostTvActivity view, toolbar and video-start hooks are deliberate no-ops here.
     */
    override fun addView(view: View) {
    }

    override fun removeView(view: View) {
    }

    /**
     * Returning false turns off zoom-on-scroll for this host.
     */
    override fun shouldZoomOnScroll(): Boolean {
        return false
    }

    override fun showToolbars() {
    }

    override fun onVideoStarted() {
    }

    /**
     * Video tracking events are passed to every ArticlesActivityPlugin unchanged.
     */
    override fun onTrackingEvent(type: TrackingType, video: Video, value: Any?) {
        getPlugins(ArticlesActivityPlugin::class.java).forEach { it.onTrackingVideoEvent(type, video, value) }
    }


    override fun getFooterAd(): FooterAd? {
        return footerAd
    }

    /**
     * The extra keys use ArticlesActivity's simple name, not the subclass's, so every subclass
     * reads and writes the same keys.
     */
    companion object {
        private val D = false
        protected const val DTAG = "[d][art]"
        private val PARAM_ARTICLES_LIST = ArticlesActivity::class.java.simpleName + ".articlesList"
        /**
         * The requested article may be missing from the list; onCreate and onNewIntent then put it
         * at index 0.
         */
        private val PARAM_ARTICLE = ArticlesActivity::class.java.simpleName + ".article"
        val PARAM_SECTION_NAME = ArticlesActivity::class.java.simpleName + ".sectionName"
        @JvmField
        protected val PARAM_SECTIONS_AD_KEY = ArticlesActivity::class.java.simpleName + ".sectionsAdKey"

        @JvmField
        val PARAM_IS_NOTIFICATION = ArticlesActivity::class.java.simpleName + ".isNotification"
        @JvmField
        val PARAM_LOAD_WEBVIEW_ON_ERROR = ArticlesActivity::class.java.simpleName + ".loadWebView"
        private const val INTERACTIVE_CONTENT = "interactive_content"
        /**
         * A single static shared by every instance; each createIntent call overwrites it, and the
         * gallery launches read whichever value was stored last.
         */
        private var galleryClass: Class<*>? = null
        @JvmStatic
        fun createIntent(
            context: Context?, cls: Class<*>?, galleryCls: Class<*>?,
            article: String, articles: List<String>?, sectionName: String?, sectionsAdKey: String?
        ): Intent {

            galleryClass = galleryCls

            // drop duplicate urls while keeping their order
            val safeArticles = articles ?: emptyList()
            val processedSet: MutableSet<String> = HashSet<String>(safeArticles.size)
            val processedArticles = java.util.ArrayList<String>(safeArticles.size)
            // Example: [a, b, a, c] becomes [a, b, c]; a null list gives an empty one, which makes
            // onCreate finish.
            for (articleUrl in safeArticles) {
                if (processedSet.contains(articleUrl)) continue
                processedArticles.add(articleUrl)
                processedSet.add(articleUrl)
            }
            val intent = Intent(context, cls)
                .putExtra(PARAM_SECTION_NAME, sectionName)
                .putExtra(PARAM_ARTICLE, article)
                .putStringArrayListExtra(PARAM_ARTICLES_LIST, processedArticles)

            // When no ad key is given, the extra is left out, so getStringExtra returns null and
            // the footer ad refresh gets a null key.
            if (sectionsAdKey != null) {
                intent.putExtra(PARAM_SECTIONS_AD_KEY, sectionsAdKey)
            }
            return intent
        }
    }

}
