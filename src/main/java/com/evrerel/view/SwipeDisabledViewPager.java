/*
 * A pager that never drags pages from touches and turns each single tap into a call to its click
 * listener. Touches are never taken from children, and those reaching the pager itself go only to
 * a gesture detector. The detector's tap callback reads the listener at the moment of the tap, so
 * setOnclickListener can be called at any time.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages only when told to (e.g. by its tabs), not by swipes; a tap on it goes
 * to its click listener.
 */
public class SwipeDisabledViewPager extends ViewPager {

    public interface PagerOnClickListener {
        void onClick();
    }

    private final GestureDetector tapDetector;
    private PagerOnClickListener onClickListener;

    public SwipeDisabledViewPager(Context context) {
        this(context, null);
    }

    public SwipeDisabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                return true;
            }
        });
    }

    public void setOnclickListener(PagerOnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes a gesture away from its children, so a
        // horizontal move over a child never becomes a page drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        // Passing events to the detector instead of to ViewPager's own handler is what stops
        // swipes. Returning true keeps the later events of a gesture coming, so the detector sees
        // the up.
        return true;
    }
}
