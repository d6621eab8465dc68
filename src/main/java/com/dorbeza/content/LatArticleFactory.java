/*
 * Builds article request URLs and maps fetched content into article models. getArticleUrl turns a
 * "slug/<id>" reference into a 'slug' query parameter and anything else into a 'url' parameter.
 * The parameter goes on the configured article endpoint or, when the sandbox preference is on and
 * a sandbox resource exists, on that sandbox URL instead. createVolleyRequest turns off caching
 * for slug-prefixed references. mapArticle passes the content to the shared mapper with a resolver
 * that returns paths unchanged and with the video ad tag URL from the app config.
 */
package com.dorbeza.content;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.config.AppConfig;
import com.selrator.IMainApp;
import com.selrator.content.ArticleRequest;
import com.selrator.content.VolleyArticleFactory;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;
import com.evrerel.flagship.json.mapper.UrlResolver;
import com.evrerel.flagship.json.mapper.UserArticleStatusMapper;
import com.lorvalor.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;

public class LatArticleFactory extends VolleyArticleFactory {

    public final static String PREFIX_SLUG = "slug";
    public final static String PREFIX_URL = "url";
    private final Context context;

    public LatArticleFactory(Context context, RequestQueue queue) {
        super(queue);
        this.context = context;
    }

    @Override
    protected ArticleRequest createVolleyRequest(Subscriber<? super NativeContent> subscriber, AtomicBoolean isUnsubscribed, String url, boolean forcedUnmetered) {
        // Requests whose url starts with 'slug/' neither read nor write the cache; all others keep
        // the base class's cache settings.
        boolean isSlugUrl = isSlugUrl(url);
        ArticleRequest request = super.createVolleyRequest(subscriber, isUnsubscribed, url, forcedUnmetered);
        if(isSlugUrl) {
            request.setShouldCache(false);
            request.setShouldBypassCache(true);
        }
        return request;
    }

    @Override
    public String getArticleUrl(String slugOrUrlWithPrefix) {
        String articleUrl;
        // A null anywhere along the config chain ends the method with an empty string instead of a
        // URL.
        try {
            articleUrl = ((LatApp) context.getApplicationContext()).getConfigManager().getAppConfig().getArticles().getArticleUrl();
        } catch(NullPointerException ignored) {
            return "";
        }
        String  sandboxUrl = context.getString(R.string.sandbox_content);

        //use the sandbox url if the sandbox preference is on and we have a value in the resources
        //Else put the regular url there.
        boolean isSandbox = !TextUtils.isEmpty(sandboxUrl) &&
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                        getBoolean(context.getResources().getString(R.string.pref_key_use_sandbox_content), false);
        Uri.Builder builder;
        builder = Uri.parse(isSandbox ? sandboxUrl : articleUrl).buildUpon();

        // 'slug/abc' appends slug=abc, while any other string is appended whole as the url
        // parameter, with Uri.Builder encoding it.
        if(isSlugUrl(slugOrUrlWithPrefix)) {
            builder.appendQueryParameter(PREFIX_SLUG, getSlugId(slugOrUrlWithPrefix));
        } else {
            builder.appendQueryParameter(PREFIX_URL, slugOrUrlWithPrefix);
        }
        return builder.build().toString();

    }

    private String getSlugId(String slug) {
        try {
            // Takes the segment after the first slash: 'slug/abc/def' gives 'abc', while 'slug/'
            // has no second segment, so indexing throws and an empty string is returned.
            return slug.split("/")[1];
        } catch (Throwable ignored) {
            return "";
        }
    }

    private boolean isSlugUrl(String url) {
        // A case-sensitive prefix test; a null url throws NullPointerException here.
        return url.startsWith(PREFIX_SLUG + "/");
    }

    @Override
    public ArticleModel mapArticle(NativeContent content) {
        return ArticleMapper.getArticle(content, new SimpleUrlResolver(), ((AppConfig) ((IMainApp) context.getApplicationContext()).getConfigManager().getAppConfig()).getVideoAdTagUrl());
    }

    @Override
    public UserArticleStatus mapArticleStatus(String postId, ArticleModel articleModel) {
        return UserArticleStatusMapper.getUserArticleStatus(postId, articleModel);
    }

    /**
     * Paths come back as given, so the mapper keeps them unchanged.
     */
    private class SimpleUrlResolver implements UrlResolver {

        @Override
        public String resolveUrl(String restPath) {
            return restPath;
        }
    }
}
