/*
 * Bottom sheet behaviour that ignores nested scrolling, so scrolling the content inside the sheet
 * never drags, expands or collapses it. Dragging the sheet by touch stays with BottomSheetBehavior
 * and can be switched off at runtime through setDragEnabled.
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

public class CommentsBottomSheetBehavior <V extends View> extends BottomSheetBehavior<V> {

    private Context context;

    public CommentsBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns the view's behaviour cast to this type; throws IllegalArgumentException when the
     * view has no CoordinatorLayout params or no BottomSheetBehavior.
     */
    public static <V extends View> CommentsBottomSheetBehavior<V> from(V view) {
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
        return (CommentsBottomSheetBehavior<V>) behavior;
    }

    /**
     * Declining here means CoordinatorLayout does not send the other nested-scroll callbacks for
     * that scroll to this behaviour.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Do nothing
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target) {
        // Do nothing
    }

    /**
     * Empty override: the superclass's pre-scroll handling, which would move the sheet, is
     * skipped.
     */
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // While disabled, the event never reaches the superclass, so the sheet does not take over
        // touches to start a drag.
        if (!dragEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    /**
     * Starts true, so dragging works until setDragEnabled(false) is called.
     */
    private boolean dragEnabled = true;

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }
}
