package com.evrerel.flagship.features.articles;

import androidx.fragment.app.Fragment;

import rx.Observable;

/**
 * A fragment of the reader; its articles come from its host's article manager.
 */
public abstract class BaseArticleFragment extends Fragment {

    /**
     * Empty when the host gives no article manager.
     */
    protected Observable<? extends ArticleManager> getArticleManager() {
        return getActivity() instanceof ArticleManagerProvider
                ? ((ArticleManagerProvider) getActivity()).getArticleManager() : Observable.<ArticleManager>empty();
    }
}
