/*
 * Hides and reveals the comment navigation bar as the user scrolls. Each nested pre-scroll shifts
 * the bar by the scroll delta, clamped between fully shown and fully hidden. When a nested scroll
 * stops and snapping is on, the bar animates to whichever end is nearer. The scroll's input type
 * is remembered at start for that stop check, and one lazily built animator is reused and
 * cancelled whenever a new scroll begins.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomCoordinatorLayout;

public class CommentsCoordinatorLayout extends CustomCoordinatorLayout {

	View navBar;
	private int nestedScrollType;
	private boolean navBarAllowed = true;
	private ValueAnimator navAnimator;

	/**
	 * Read once at construction, so changing the snap setting later does not affect an existing
	 * layout; commentNavBarHide, by contrast, is read on every scroll event.
	 */
	private boolean snapEnabled = SettingsSingleton.getCurrentSettings().snap;

	public CommentsCoordinatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * The first call builds the animator and binds its update listener to the view passed then;
	 * later calls reuse it. Example: with a 120 px bar at translation 70, hiding animates from 70
	 * to 120 over 150 ms.
	 */
	private void animateNavTranslation(final View view, boolean in) {
		if (navAnimator == null) {
			navAnimator = new ValueAnimator();
			navAnimator.setInterpolator(new DecelerateInterpolator());
			navAnimator.setDuration(150);
			navAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					view.setTranslationY((Float) animation.getAnimatedValue());
				}
			});
		} else {
			navAnimator.cancel();
		}
		float destination = in ? 0 : view.getHeight();
		navAnimator.setFloatValues(view.getTranslationY(), destination);
		navAnimator.start();
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
		// Remember the input type of the current nested scroll
		this.nestedScrollType = type;

		// Stops a running snap so the new scroll takes over the bar position.
		if(navAnimator != null) {
			navAnimator.cancel();
		}

		return super.onStartNestedScroll(child, target, nestedScrollAxes, type);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The scroll callbacks use navBar without a null check, so the inflated layout must
		// contain this id.
		navBar = findViewById(R.id.navigation_material);
	}

	@Override
	public void onStopNestedScroll(View child, int type) {
		super.onStopNestedScroll(child, type);

		if(!snapEnabled) {
			return;
		}

		// Snaps when the scroll started as a touch (TYPE_TOUCH) or the stopping scroll is a
		// fling.
		if (SettingsSingleton.getCurrentSettings().commentNavBarHide && ((this.nestedScrollType == ViewCompat.TYPE_TOUCH) || (type == ViewCompat.TYPE_NON_TOUCH))) {

			// Snap up or down, depending on % of the bar currently showing
			if (navBar.getTranslationY() >= navBar.getHeight() * 0.5f) {
				// At half hidden or more the bar finishes hiding: with a 120 px bar, a translation
				// of 60 hides it and 59 shows it.
				animateNavTranslation(navBar, false);
			} else {
				animateNavTranslation(navBar, true);
			}
		}
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
		// Returns before calling super, so while the bar is disallowed the parent's pre-scroll
		// handling is skipped as well.
		if (!isNavBarAllowed()) {
			return;
		}

		super.onNestedPreScroll(target, dx, dy, consumed, type);

		// Translate the navigation bar according to the scroll delta
		if (SettingsSingleton.getCurrentSettings().commentNavBarHide) {
			// Positive dy pushes the bar down. Example: height 120, translation 100 and dy 50 give
			// min(120, 150) = 120, which is fully hidden.
			navBar.setTranslationY(Math.max(0, Math.min(navBar.getHeight(), navBar.getTranslationY() + dy)));
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return super.canScrollVertically(direction);

	}

	public boolean isNavBarAllowed() {
		return navBarAllowed;
	}

	public void setNavBarAllowed(boolean navBarAllowed) {
		this.navBarAllowed = navBarAllowed;
	}
}
