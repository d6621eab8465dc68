package com.selrator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.ArticleManagerProvider;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;

import rx.Observable;

/**
 * The gallery and single photo screen: the subclass builds its content in init. Its fragments
 * load the gallery and its images through the app's managers.
 */
public abstract class GalleryBaseActivity extends AppCompatActivity implements ArticleManagerProvider, ImageLoaderProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    protected abstract void init(Bundle savedInstanceState);

    @Override
    public Observable<? extends ArticleManager> getArticleManager() {
        return Observable.just(((IMainApp) getApplication()).getMainAppController().getArticleManager());
    }

    @Override
    public AnimatedImageLoader getImageLoader() {
        return ((IMainApp) getApplication()).getMainAppController().getAnimatedImageLoader();
    }
}
