package com.selrator.articles;

import android.os.Looper;
import android.view.View;

public final class ArticleUtils {

    private ArticleUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Shows the button at once and keeps it shown; endAction (may be null) runs then.
     */
    public static void showFab(View fab, Runnable endAction) {
        fab.animate().cancel();
        fab.setAlpha(1f);
        fab.setVisibility(View.VISIBLE);
        if (endAction != null) {
            endAction.run();
        }
    }

    /**
     * Fades the button in, then hides it again after hideAfterMillis; endAction (may be null) runs
     * once it is hidden.
     */
    public static void showFabAnimated(final View fab, final Runnable endAction, final int hideAfterMillis) {
        fab.animate().cancel();
        if (fab.getVisibility() != View.VISIBLE) {
            fab.setAlpha(0f);
            fab.setVisibility(View.VISIBLE);
        }
        fab.animate().alpha(1f).setStartDelay(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideFabAnimated(fab, endAction, hideAfterMillis);
            }
        });
    }

    /**
     * Fades the button out after delayMillis, unless it is shown again before; endAction (may be
     * null) runs once it is hidden.
     */
    public static void hideFabAnimated(final View fab, final Runnable endAction, int delayMillis) {
        fab.animate().cancel();
        fab.animate().alpha(0f).setStartDelay(delayMillis).withEndAction(new Runnable() {
            @Override
            public void run() {
                fab.setVisibility(View.GONE);
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
    }
}
