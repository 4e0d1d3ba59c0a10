/*
 * A transition that animates the tint of a view's background between a theme color and the
 * dominant color of the image screen. The constructor fixes both colors, reads the IN or OUT mode
 * from the XML attributes, and records whether gesture navigation is on. When gesture navigation
 * is on, isTransitionRequired returns false and the transition is skipped. IN animates from the
 * theme color to the image color, and OUT animates back.
 */
package com.jalvavik.reddit_sync.ui.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import app.content.StyleableIds;

import app.util2.AppLog;

import app.util.ActivityUtils;
import app.util.NavBarPadding;
import app.ui.common.MonetColors;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NavigationTransition extends Transition {
    // The current mode of the transition
    private int mode;
    /**
     * Transparent on a white theme background, so a white background is never tinted in; otherwise
     * the theme background color.
     */
    private int defaultColor;
    /**
     * Stays 0 (fully transparent) unless the activity is a SingleImageActivity.
     */
    private int imageColor;

    boolean transitionDisabled;

    public NavigationTransition(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (MonetColors.backgroundColor() == Color.WHITE) {
            defaultColor = Color.TRANSPARENT;
        } else {
            defaultColor = MonetColors.backgroundColor();
        }

        BaseActivity activity = ActivityUtils.getBaseActivity(context);
        if (activity instanceof SingleImageActivity) {
            imageColor = ((SingleImageActivity) activity).getDominantColor();
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.navigationTransition);

        // Reads the first attribute of the styleable; the default 0 means the attribute is absent,
        // which throws.
        int mode = ta.getInt(0, 0);
        ta.recycle();

        if (mode == 0) {
            throw new IllegalArgumentException("No mode was specified");
        } else setMode(mode);
        AppLog.logDebugTagged("Transition", "CREATED NAVIGATION TRANSITION: " + mode);

        // Checked once at construction; later changes to the navigation mode do not affect this
        // instance.
        transitionDisabled = NavBarPadding.hasGestureNavigation(context);
    }

    /**
     * Tints the background drawable of the start view, so that view must have a background.
     */
    private static void applyTint(TransitionValues tv, ValueAnimator value) {
        int color = (Integer) value.getAnimatedValue();
        tv.view.getBackground().setTint(color);
    }

    /**
     * Only the two Visibility mode constants are accepted; any other value throws.
     */
    public void setMode(int mode) {
        if (mode == Visibility.MODE_IN || mode == Visibility.MODE_OUT) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are allowed");
        }
    }

    // Override the parent abstract class, since we don't really need to use the values
    @Override
    public void captureStartValues(TransitionValues tv) {
    }

    @Override
    public void captureEndValues(TransitionValues tv) {
    }

    // Only require this transition while it isn't disabled
    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        // Returning false makes the transition framework skip createAnimator for this pair of
        // values.
        return !transitionDisabled;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        AppLog.logDebugTagged("Transition", "Create animator: " + mode);
        ValueAnimator result;
        // Example for IN on a dark theme: the tint goes from the background color to the dominant
        // image color; OUT runs the same colors in reverse.
        if (mode == Visibility.MODE_IN) {
            result = ValueAnimator.ofArgb(defaultColor, imageColor);
        } else if (mode == Visibility.MODE_OUT) {
            result = ValueAnimator.ofArgb(imageColor, defaultColor);
        } else {
            throw new RuntimeException("Unsupported transition mode");
        }

        // Nothing is captured into the values, so only the view they carry is used.
        final TransitionValues tv = startValues;
        result.addUpdateListener(animator -> applyTint(tv, animator));

        result.addListener(new AnimatorListenerAdapter() {
                               @Override
                               public void onAnimationEnd(Animator animation) {
                                   AppLog.logDebugTagged("Transition", "Animation ended!!");
                                   // Listeners are dropped after the first run, so reusing the
                                   // animator would not log or clean up again.
                                   animation.removeAllListeners();
                               }

                               @Override
                               public void onAnimationStart(Animator animation) {
                                   AppLog.logDebugTagged("Transition", "Animation started!!");
                               }
                           }
        );
        return result;
    }
}
