/*
 * Routes the app's navigation requests to concrete screens by building an Intent and starting it
 * from the caller's context. Articles and notifications both go through
 * ArticlesActivity.createIntent with the app's own article and gallery activity classes, so they
 * open the same screens. Gallery opens, web-view clicks and notification opens also send a
 * MeldelioMeasurement event. The gallery fragment callbacks are all no-ops.
 */
package com.dorbeza.mainapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.activities.SettingsActivity;
import com.selrator.MainNavigation;
import com.selrator.ReachabilityUtil;
import com.selrator.articles.ArticlesActivity;
import com.selrator.utils.Intents;
import com.selrator.webview.WebViewActivity;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LatMainNavigation implements MainNavigation, GalleryBaseFragment.GalleryFragmentCallbacks
{

    @Override
    public void openWeb(Context context, String weburl)
    {
        // Connectivity is checked on the application context; when offline nothing opens and the
        // user only sees a long toast.
        if (ReachabilityUtil.isConnectedOrConnecting(context.getApplicationContext()))
        {
            Intents.openWeb(context, weburl);
        }
        else
        {
            Toast.makeText(context, context.getString(R.string.network_is_disabled_message_live_blog), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void openSettings(Activity callingActivity)
    {
        callingActivity.startActivity(new Intent(callingActivity, SettingsActivity.class));
    }

    @Override
    public void openArticle(Activity callingActivity, String articleUrl, List<String> articleList, String directory, String sectionFront)
    {
        // The app's article and gallery activity classes are passed so the shared article screen
        // launches these subclasses.
        callingActivity.startActivity(ArticlesActivity.createIntent(callingActivity, LatArticlesActivity.class, LatGalleryActivity.class, articleUrl, articleList, directory, sectionFront));
    }

    @Override
    public void openGallery(Activity callingActivity, String contentUrl)
    {
        callingActivity.startActivity(LatGalleryActivity.createGalleryIntent(callingActivity, contentUrl));
        MeldelioMeasurement.getInstance().trackGalleyOpen(contentUrl);
    }

    @Override
    public void openWebView(Context callingActivity, String webTitle, String weburl, String clientcookie, String onclickfeedback)
    {
        // The click is tracked by title before the screen starts; title, URL and cookie reach
        // WebViewActivity under these extra keys, which it must read by the same names.
        MeldelioMeasurement.getInstance().trackWebArticleClick(webTitle);
        Intent webviewIntent = new Intent(callingActivity, WebViewActivity.class);
        webviewIntent.putExtra("title_param", webTitle);
        webviewIntent.putExtra("web_url_param", weburl);
        webviewIntent.putExtra("cookie_param", clientcookie);
        callingActivity.startActivity(webviewIntent);
    }

    @Override
    public void openNotification(Activity callingActivity, String articleUrl, String type)
    {
        // An empty or null URL returns before any event is tracked. type must be non-null, since
        // equalsIgnoreCase is called on it.
        if (TextUtils.isEmpty(articleUrl))
        {
            return;
        }
        if (type.equalsIgnoreCase("WEB"))
        {
            // WEB notifications open in the in-app web view, titled with the alerts section name
            // and with no cookie.
            openWebView(callingActivity, callingActivity.getResources().getString(R.string.section_name_alerts), articleUrl, null, "");
        }
        else
        {
            if (articleUrl.contains("app://"))
            {
                articleUrl = articleUrl.replace("app://", "");
            }
            if (!articleUrl.startsWith("https://") && !articleUrl.startsWith("http://")) {
                articleUrl = "https://" + articleUrl;
            }
            List<String> articleList = new ArrayList<String>();
            articleList.add(articleUrl);
            Intent articleIntent = ArticlesActivity.createIntent(callingActivity, LatArticlesActivity.class, LatGalleryActivity.class, articleUrl, articleList, callingActivity.getResources().getString(R.string.section_name_alerts), null);
            articleIntent.putExtra(ArticlesActivity.PARAM_IS_NOTIFICATION, true);
            // setFlags replaces any flags already on the intent; SINGLE_TOP means an article
            // screen already on top receives the intent instead of a new one stacking.
            articleIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            callingActivity.startActivity(articleIntent);
        }
        // The article branch tracks the rewritten URL, while the WEB branch tracks the URL as it
        // was received.
        MeldelioMeasurement.getInstance().trackOpenNotification("", articleUrl, "", "", "", "");
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onToggleUi(boolean isVisible)
    {

    }

    @Override
    public void onGalleryLoaded(ArticleModel article)
    {

    }

    @Override
    public void onPhotoChanged(int currentIndex, ArticleModel article)
    {

    }
}
