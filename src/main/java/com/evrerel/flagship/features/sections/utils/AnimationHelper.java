/*
 * Runs 300 ms alpha animations that set the view's final visibility when they end and pass every
 * callback on to an optional listener. fadeIn makes the view VISIBLE first so it can be drawn
 * while rising from transparent. fadeOut animates only a view that is currently VISIBLE; otherwise
 * it sets GONE at once and the listener is never called.
 */
package com.evrerel.flagship.features.sections.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades views in and out; a faded-out view ends GONE.
 */
public final class AnimationHelper {

    /**
     * Length of each fade in milliseconds.
     */
    private static final long FADE_DURATION = 300L;

    private AnimationHelper() {
    }

    public static void fadeIn(View view, Animation.AnimationListener listener) {
        view.setVisibility(View.VISIBLE);
        animate(view, 0f, 1f, listener, View.VISIBLE);
    }

    public static void fadeOut(View view, Animation.AnimationListener listener) {
        // An INVISIBLE or GONE view has nothing to fade, so it just ends GONE.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }
        animate(view, 1f, 0f, listener, View.GONE);
    }

    private static void animate(final View view, float from, float to,
                                final Animation.AnimationListener listener, final int endVisibility) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(FADE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) listener.onAnimationStart(a);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // An AlphaAnimation does not change the view's own alpha, so without this a
                // faded-out view would draw fully opaque again after the animation. It is set
                // before the caller's listener runs, so that listener sees the final visibility.
                view.setVisibility(endVisibility);
                if (listener != null) listener.onAnimationEnd(a);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) listener.onAnimationRepeat(a);
            }
        });
        view.startAnimation(animation);
    }
}
