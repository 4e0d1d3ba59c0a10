/*
 * Slides a bottom bar out of view as content scrolls down and back as it scrolls up. Vertical
 * nested scrolls are accepted only when the bottom-hide setting is on. Each pre-scroll step moves
 * the bar's translation by dy within its height, and when scrolling stops the bar snaps fully in
 * or out. One lazily created animator serves both snapping and show, and a new scroll cancels it.
 * Layout passes also pin snackbars and progress indicators above the bar.
 */
package com.jalvavik.reddit_sync.ui.views.behaviour;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.main.SyncBottomNavigationView;
import com.jalvavik.reddit_sync.ui.views.monet.MonetLinearProgressIndicator;

import app.util.DensityUtils;

public class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Type of the scroll that last started, which onStopNestedScroll checks.
     */
    private int nestedScrollType;
    private ValueAnimator translationAnimator;

    /**
     * Read from settings once at construction, so changing the snap setting affects only
     * behaviours created afterwards.
     */
    private boolean snapEnabled = true;

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapEnabled = SettingsSingleton.getCurrentSettings().snap;
    }

    public BottomNavigationBehavior() {
        snapEnabled = SettingsSingleton.getCurrentSettings().snap;
    }

    /**
     * Looks up the behaviour attached to a view; throws IllegalArgumentException if the view has
     * no CoordinatorLayout params or carries a different behaviour.
     */
    public static <V extends View> BottomNavigationBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior =
                ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomNavigationBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomNavigationBehavior");
        }
        return (BottomNavigationBehavior<V>) behavior;
    }

    /**
     * Anchors the snackbar to the top of the navigation view and lifts it a further 16 dp so it
     * sits above the bar.
     */
    private void adjustSnackbar(View child, Snackbar.SnackbarLayout snackbarLayout) {
        if (snackbarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbarLayout.getLayoutParams();
            params.setAnchorId(R.id.navigation);
            params.anchorGravity = Gravity.TOP;
            params.gravity = Gravity.TOP;
            snackbarLayout.setTranslationY(-DensityUtils.dpToPx(16));
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Make sure this is a vertical scroll
        if (!SettingsSingleton.getCurrentSettings().navigationBottomHide) {
            return false;
        }
        if (axes != ViewCompat.SCROLL_AXIS_VERTICAL) {
            return false;
        }
        // A finger scroll stores ViewCompat.TYPE_TOUCH, which onStopNestedScroll checks.
        nestedScrollType = type;

        // Stops a snap that is still running so the new scroll moves the bar from where it
        // currently is.
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }

        return true;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
        if (!snapEnabled) {
            return;
        }

        // Snap only after a touch scroll or once a fling has ended
        if (nestedScrollType != ViewCompat.TYPE_TOUCH && type != ViewCompat.TYPE_NON_TOUCH) {
            return;
        }

        // Snaps to the nearer end: with a 56 px bar, a translation of 30 is at least 28 so the bar
        // hides, while 20 brings it back.
        if (child.getTranslationY() >= child.getHeight() * 0.5f) {
            animateVisibility(child, false);
        } else {
            animateVisibility(child, true);
        }
    }

    /**
     * Animates translationY from its current value to 0 (shown) or the view's height (hidden) over
     * 100 ms. The update listener is bound to the view of the first call, so one behaviour
     * instance should drive only one view.
     */
    public void animateVisibility(final View view, boolean shouldBeVisible) {
        if (translationAnimator == null) {
            translationAnimator = new ValueAnimator();
            translationAnimator.setInterpolator(new DecelerateInterpolator());
            translationAnimator.setDuration(100);
            translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((float) animation.getAnimatedValue());
                }
            });
        } else {
            translationAnimator.cancel();
        }
        float endY = shouldBeVisible ? 0 : view.getHeight();
        translationAnimator.setFloatValues(view.getTranslationY(), endY);
        translationAnimator.start();
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Positive dy pushes the bar down: with height 56, translation 40 and dy 30, min(56, 70)
        // gives 56, fully hidden, and a following dy of -50 gives 6. Nothing is written into
        // consumed here, so the scrolling view still moves by the full dy.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // Keep the translation between 0 and the view's height
        child.setTranslationY(Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
    }

    /**
     * Returning false from both fling hooks leaves the fling to the scrolling view; the bar reacts
     * only to the scroll steps it produces.
     */
    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View dependency) {
        // Manually adjust any Snackbars to move them out of the way
        if (dependency instanceof Snackbar.SnackbarLayout && child instanceof SyncBottomNavigationView) {
            if (child.getVisibility() == View.VISIBLE) {
                adjustSnackbar(child, (Snackbar.SnackbarLayout) dependency);
            }
        }

        // Manually adjust any progress bars to move them out of the way
        if (dependency instanceof MonetLinearProgressIndicator) {
            if (child.getVisibility() == View.VISIBLE) {
                if (dependency.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
                    params.setAnchorId(R.id.navigation);
                    params.anchorGravity = Gravity.TOP;
                    params.gravity = Gravity.TOP;
                }
            }
        }

        // The adjustments above are side effects of this call; the result comes from the
        // superclass, so no layout dependency is declared here.
        return super.layoutDependsOn(parent, child, dependency);
    }

    public void show(V view) {
        animateVisibility(view, true);
    }
}
