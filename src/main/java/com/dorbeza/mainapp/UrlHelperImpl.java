package com.dorbeza.mainapp;

import android.content.Context;
import android.text.TextUtils;

import com.dorbeza.R;
import com.selrator.UrlHelper;

/**
 * The site's URLs, from the app's resources.
 */
public class UrlHelperImpl implements UrlHelper {

    private final Context context;

    public UrlHelperImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getSearchUrl() {
        return context.getString(R.string.search_url);
    }

    /**
     * A site path becomes a full URL on the site; a full URL stays as it is.
     */
    @Override
    public String getNormalizeArticleUrl(String url, String brandingAdName) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.startsWith("/") ? context.getString(R.string.article_url_pattern, url) : url;
    }
}
