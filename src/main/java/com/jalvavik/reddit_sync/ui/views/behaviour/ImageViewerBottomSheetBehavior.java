/*
 * Bottom sheet behaviour that collapses an expanded sheet when the user taps above it. When a
 * finger lifts while the sheet is expanded, a touch whose y lies above the sheet's top is consumed
 * and a collapse is scheduled; every other event goes to BottomSheetBehavior unchanged.
 */
package com.jalvavik.reddit_sync.ui.views.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util2.AppLog;

public class ImageViewerBottomSheetBehavior <V extends View> extends BottomSheetBehavior<V> {

    private Context context;

    public ImageViewerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns the attached behaviour cast to this type; throws IllegalArgumentException when the
     * view has no CoordinatorLayout params or no BottomSheetBehavior.
     */
    public static <V extends View> ImageViewerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior =
                ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomSheetBehavior");
        }
        return (ImageViewerBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Only the lift of a touch on an expanded sheet is examined, so drags, and taps on a
        // collapsed sheet, behave as in the superclass.
        if (getState() == STATE_EXPANDED && event.getAction() == MotionEvent.ACTION_UP) {
            float deltaTouchY = event.getY();
            float childTop = child.getTop();

            AppLog.logDebug("Y: " + deltaTouchY);
            AppLog.logDebug("TOP: " + parent.getTop());

            // Both values are in the parent's coordinates: with the sheet's top at 800 px, a lift
            // at y 300 is above it and collapses the sheet, while y 900 falls through to the
            // superclass.
            if (deltaTouchY < childTop) {
                // Collapse the sheet after a short delay
                child.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes STATE_COLLAPSED to setState 120 ms later on the view's queue, outside
                        // this touch dispatch.
                        setState(STATE_COLLAPSED);
                    }
                }, 120);

                // Consume the touch event
                return true;
            }
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    /**
     * Passes every touch straight to BottomSheetBehavior.
     */
    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return super.onTouchEvent(parent, child, event);
    }
}
