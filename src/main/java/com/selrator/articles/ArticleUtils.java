package com.selrator.articles;

import android.os.Looper;

public final class ArticleUtils {

    private ArticleUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
