/*
 * Height-based reveal and hide animations for a ViewGroup, each driving the layout params height
 * with a 250 ms ValueAnimator. expand grows the view from 0 to its measured natural height and
 * then fades the children in over another 250 ms. collapse hides the children at once, shrinks the
 * view to 0 and then marks it GONE.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class ViewAnimations {

    public static void expand(final ViewGroup v) {
        // measure(0, 0) passes UNSPECIFIED specs, so the target is the height the content wants
        // without parent limits.
        v.measure(0, 0);
        final float targetHeight = v.getMeasuredHeight();

        // Height drops to 0 before the first frame, so the view starts the animation collapsed
        // instead of at full size.
        v.getLayoutParams().height = 0;
        v.requestLayout();

        for (int i = 0, count = v.getChildCount(); i < count; i++) {
            View child = v.getChildAt(i);
            // Children stay transparent while the view grows and fade in only after the height
            // animation ends.
            child.setAlpha(0.0f);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, targetHeight);
        valueAnimator.setDuration(250);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (int i = 0, count = v.getChildCount(); i < count; ++i) {
                    View child = v.getChildAt(i);
                    child.animate().setDuration(250).alpha(1.0f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                // Each frame writes the truncated animated value as a fixed pixel height and
                // requests layout, so the view ends at the measured height as a fixed value.
                v.getLayoutParams().height = (int) val;
                v.requestLayout();
            }
        });

        valueAnimator.start();
    }

    public static void collapse(final ViewGroup v) {
        for (int i = 0, count = v.getChildCount(); i < count; ++i) {
            View child = v.getChildAt(i);
            child.setAlpha(0.0f);
        }

        // Starts from the current laid-out height, so a view that has not yet been laid out
        // animates from 0.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(v.getHeight(), 0);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                v.getLayoutParams().height = (int) val;
                v.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only when the animation ends. The layout params height stays 0
                // afterwards, and expand remeasures before growing.
                v.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

}
