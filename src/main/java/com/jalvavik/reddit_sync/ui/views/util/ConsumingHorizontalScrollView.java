/*
 * Lets the parent take over touches while this horizontal scroller sits at its left edge. Once it
 * has been scrolled, a gesture detector decides for each event whether the parent may intercept.
 * Every branch still returns the superclass result, so only the parent's disallow flag changes.
 */
package com.jalvavik.reddit_sync.ui.views.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that stops its parent from intercepting touches once it has been
 * scrolled, unless the gesture is mostly vertical.
 */
public class ConsumingHorizontalScrollView extends HorizontalScrollView {

    /**
     * Fed only by onInterceptTouchEvent, and only while the view is scrolled away from its start.
     * Its listener answers true for a scroll that is mostly vertical.
     */
    private GestureDetector gestureDetector;

    public ConsumingHorizontalScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new HorizontalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public ConsumingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new HorizontalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // At scroll position 0 the parent is always allowed to intercept, so a swipe that starts
        // at the left edge can still be taken by the parent.
        if(getScrollX() == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(event);
        }

        // True means the listener saw more vertical than horizontal movement, for example
        // distanceY 12 against distanceX 3, so the parent may take the gesture. Otherwise the
        // parent is blocked and this view keeps the touch.
        if(gestureDetector.onTouchEvent(event)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(event);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Reports whether a scroll is mostly vertical.
     */
    class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
