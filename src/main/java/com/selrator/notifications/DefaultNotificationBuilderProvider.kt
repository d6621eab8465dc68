/*
 * Supplies the notification feature with article data, image loading, a request queue, icons,
 * action receiver classes and the app's main activity class, all drawn from the application object
 * passed in. getArticleDataHolder fetches an article by URL through the content manager and maps
 * it into a NotificationData, filling the kicker from the article summary. The main activity class
 * is looked up once, on the first call to getMainActivity, by scanning the package's declared
 * activities, and the result is reused after that.
 */
package com.selrator.notifications

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import com.selrator.BaseApplication
import com.selrator.BaseMainActivity
import com.evrerel.flagship.content.notifications.NotificationData
import com.evrerel.flagship.features.notification.NotificationBuilderProvider
import com.evrerel.flagship.json.mapper.UserArticleStatusMapper
import com.lorvalor.android.volley.RequestQueue
import com.lorvalor.android.volley.toolbox.ImageLoader
import rx.Observable

class DefaultNotificationBuilderProvider(private val app: BaseApplication) : NotificationBuilderProvider {

    /**
     * Kotlin's lazy runs findMainActivity at most once and caches whatever it returns, including
     * null, so a failed scan is not retried.
     */
    private val mainActivityCls: Class<*>? by lazy { findMainActivity() }

    override fun getArticleDataHolder(storyUrl: String): Observable<NotificationData> {
        // Each article the content manager emits is mapped into a fresh NotificationData, and the
        // storyUrl passed in is copied onto it.
        return app.contentManager!!.getArticle(storyUrl).map {
            val userArticleStatus = UserArticleStatusMapper.getUserArticleStatus(storyUrl, it)
            NotificationData("").apply {
                headline = userArticleStatus.headline
                // The notification's kicker line shows the article summary.
                kicker = userArticleStatus.summary
                this.storyUrl = storyUrl
                imageUrl = userArticleStatus.imageUrl
            }
        }
    }

    override fun getImageLoader(): ImageLoader {
        return app.mainAppController!!.animatedImageLoader
    }

    override fun getMainActivity(): Class<*>? {
        return mainActivityCls
    }

    override fun getReadActionButtonResId(): Int {
        return 0
    }

    override fun getSaveActionButtonResId(): Int {
        return 0
    }

    override fun getReadArticleReceiver(): Class<*> {
        return ReadArticleReceiver::class.java
    }

    override fun getSaveArticleReceiver(): Class<*> {
        return SaveArticleReceiver::class.java
    }

    override fun getPushIcon(): Int {
        return NotificationService.getSmallIcon(app)
    }

    override fun getLargePushIcon(): Int {
        return NotificationService.getLargeIcon(app)
    }

    override fun getRequestQueue(): RequestQueue {
        return app.mainAppController.requestQueue
    }

    private fun findMainActivity(): Class<*>? {
        var mainActivityInfo: ActivityInfo? = null
        val packageManager = app.packageManager
        // GET_ACTIVITIES makes the returned package info include the activities declared by this
        // app.
        val packageInfo = packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
        for (activity in packageInfo.activities) {
            // first declared activity that extends BaseMainActivity
            if (BaseMainActivity::class.java.isAssignableFrom(Class.forName(activity.name))) {
                mainActivityInfo = activity
                break
            }
        }

        if (mainActivityInfo != null) {
            // The matching class is loaded again from its name and returned; with no match the
            // method returns null.
            return Class.forName(mainActivityInfo.name)
        }

        return null
    }
}
