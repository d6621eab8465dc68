/*
 * Declares the app's navigation entry points: articles with their sibling URLs and section
 * context, external web pages, notifications, galleries, settings, and an in-app web view with an
 * optional cookie.
 */
package com.selrator;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface MainNavigation {

    void openArticle(Activity context, String articleUrl, List<String> articleUrls, String sectionName, String sectionsAdKey);

    void openWeb(Context context, String url);

    void openNotification(Activity context, String url, String type);

    void openGallery(Activity context, String galleryId);

	void openSettings(Activity activity);

	void openWebView(Context context, String title, String url, String cookie, String sectionId);

}
