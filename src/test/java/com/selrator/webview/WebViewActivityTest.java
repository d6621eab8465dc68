/*
 * Starts WebViewActivity from an intent that carries a title, a URL and a cookie. It then checks
 * the action bar title, the URL last loaded by the first view in the fragment container, and the
 * cookie CookieManager holds for that URL.
 */
package com.selrator.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.selrator.maincontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.dorbeza.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web section as the app's navigation opens it: the page, under its title, with the session
 * cookie set for it.
 */
@RunWith(AppTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsThePageUnderItsTitleWithTheCookie() {
        String url = "http://localhost:8089/news/weather";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title_param", "Weather")
                .putExtra("web_url_param", url)
                .putExtra("cookie_param", "session=abc");
        // setup drives the activity through creation to resume, so it has built its views and
        // loaded its page before the asserts run.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Weather", activity.getSupportActionBar().getTitle());
        // The page is taken as the container's first child, so the activity must place its WebView
        // at index 0.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The cookie is read back from CookieManager for the exact URL, so the activity must set
        // it for that URL.
        assertEquals("session=abc", CookieManager.getInstance().getCookie(url));
    }
}
