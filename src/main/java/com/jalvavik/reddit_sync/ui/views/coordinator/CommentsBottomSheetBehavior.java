/*
 * Bottom sheet behavior that declines every nested scroll and fling, so scrolling content inside
 * the sheet never drags it. Its touch interception can be switched off at runtime.
 * interceptEnabled is the only state that the touch path reads, and it starts true, which keeps
 * the stock BottomSheetBehavior interception. fromView finds the behavior that a CoordinatorLayout
 * child carries in its layout params.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CommentsBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

	/**
	 * CoordinatorLayout calls this two-argument constructor when the behavior is named in layout
	 * XML, and the attributes go on to BottomSheetBehavior's own parsing.
	 */
	public CommentsBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	static String TAG = CommentsBottomSheetBehavior.class.getSimpleName();

	private Context context;

	private boolean interceptEnabled = true;

	/**
	 * This can be changed at any time and applies from the next event the CoordinatorLayout offers
	 * for interception.
	 */
	public void setInterceptEnabled(boolean enabled) {
		this.interceptEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
		// While interception is disabled, the base class never sees these events, so it cannot
		// claim a gesture from them and the touches go on to the sheet's children.
		if (!interceptEnabled) {
			return false;
		} else {
			return super.onInterceptTouchEvent(parent, child, event);
		}
	}

	/**
	 * Declining here means CoordinatorLayout sends this behavior none of the later callbacks for
	 * that nested scroll, so the base class's scroll-driven dragging never starts.
	 */
	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child,
			View directTargetChild, View target, int nestedScrollAxes) {
		return false;
	}

	/**
	 * This is left empty so that, even if it is called, the base class never consumes scroll
	 * distance or moves the sheet.
	 */
	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int
			dx, int dy, int[] consumed) {

	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {

	}

	/**
	 * Returning false leaves the fling to the scrolling child instead of letting it settle the
	 * sheet.
	 */
	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View
			directTargetChild, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * This throws IllegalArgumentException when the view's layout params are not CoordinatorLayout
	 * params, or when no BottomSheetBehavior is attached. Callers need this class to be the view's
	 * behavior for the unchecked cast to give them a usable object.
	 */
	@SuppressWarnings("unchecked")
	public static <V extends View> CommentsBottomSheetBehavior<V> fromView(V view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!(params instanceof CoordinatorLayout.LayoutParams)) {
			throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
		}
		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params)
				.getBehavior();
		if (!(behavior instanceof BottomSheetBehavior)) {
			throw new IllegalArgumentException(
					"The view is not associated with BottomSheetBehavior");
		}
		return (CommentsBottomSheetBehavior<V>) behavior;
	}
}
