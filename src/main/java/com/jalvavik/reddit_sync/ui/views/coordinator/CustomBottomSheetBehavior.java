/*
 * Bottom sheet behavior that collapses an expanded sheet when a touch lands above the sheet's top
 * edge. It swallows that touch and then sets STATE_COLLAPSED 120 ms later through the sheet view's
 * message queue. All other touches go to the stock BottomSheetBehavior, and fromView returns the
 * instance that a CoordinatorLayout child carries.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private Context context;

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, final V child, MotionEvent event) {
        // event.getY() and child.getTop() are both in CoordinatorLayout coordinates. For a sheet
        // whose top is at 500, a touch at y=300 takes this branch, while a touch at y=600 goes to
        // the base class.
        if (getState() == STATE_EXPANDED && event.getY() < child.getTop()) {
            // The touch was above the top of the sheet while expanded: collapse the sheet
            child.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomBottomSheetBehavior.this.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }, 120);
            // Returning true claims the gesture, so views under the touch never receive it, and
            // CoordinatorLayout routes the rest of the gesture to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    /**
     * This passes straight to the base class, including the later events of a gesture claimed
     * above.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, final V child, MotionEvent event) {
        return super.onTouchEvent(parent, child, event);
    }

    /**
     * This throws IllegalArgumentException when the view is not a CoordinatorLayout child or has
     * no BottomSheetBehavior. Callers need this class attached as the behavior for the cast to be
     * usable.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> fromView(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomSheetBehavior");
        }
        return (CustomBottomSheetBehavior<V>) behavior;
    }
}
