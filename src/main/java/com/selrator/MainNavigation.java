package com.selrator;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Navigation entry points. Calls that start from a screen take an Activity, the others accept any
 * Context.
 */
public interface MainNavigation {

    void openArticle(Activity context, String articleId, List<String> articleIdsInSection, String sectionPath, String transitionId);

    void openWeb(Context context, String url);

    void openNotification(Activity context, String message, String url);

    void openGallery(Activity context, String galleryId);

	void openSettings(Activity activity);

	void openWebView(Context context, String url, String urlForAds, String shareUrl, String headerTitle);

}
