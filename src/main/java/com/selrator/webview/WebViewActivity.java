package com.selrator.webview;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrator.BaseFragmentActivity;
import com.selrator.maincontroller.R;

/**
 * Shows a web page (extra "web_url_param") in the app, under a toolbar with the "title_param"
 * title; the "cookie_param" cookie, when given, is set for the page's URL first.
 */
public class WebViewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initToolbar(getIntent().getStringExtra("title_param"));

        String url = getIntent().getStringExtra("web_url_param");
        String cookie = getIntent().getStringExtra("cookie_param");
        if (cookie != null) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(getFragmentContainerViewId())).addView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected int getFragmentContainerViewId() {
        return R.id.fragment_container;
    }
}
