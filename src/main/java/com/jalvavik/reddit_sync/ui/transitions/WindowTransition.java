/*
 * A transition for a window background. In IN mode it fades in a background color from fully
 * transparent to the dominant color of the image screen, or to black on other screens. In OUT mode
 * it lowers the alpha of the existing background drawable from the value captured in
 * captureStartValues down to 0. The mode comes from the XML attributes and must be IN or OUT.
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

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WindowTransition extends Transition {
    // The current mode of the transition
    private int mode;

    /**
     * Target color for IN mode; fixed at construction.
     */
    int color;

    /**
     * Set only by captureStartValues; it stays 0 if no capture succeeded, and OUT then animates
     * from 0 to 0.
     */
    private int startAlpha;

    // Creates a new alpha transition
    public WindowTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLog.logDebug("DOM COLOR STARTING TRANSITION");
        BaseActivity activity = ActivityUtils.getBaseActivity(context);
        if (activity instanceof SingleImageActivity) {
            // On an image screen the window fades to that image's dominant color; otherwise it
            // fades to black.
            color = ((SingleImageActivity) activity).getDominantColor();
        } else {
            color = Color.BLACK;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.windowTransition);

        // Reads the first attribute of the styleable; the default 0 means it is missing, which
        // throws.
        int mode = ta.getInt(0, 0);
        ta.recycle();

        if (mode == 0) {
            throw new IllegalArgumentException("No mode was specified");
        } else setMode(mode);
        AppLog.logDebugTagged("Transition", "CREATED NAVIGATION TRANSITION: " + mode);
    }

    public void setMode(int mode) {
        if (mode == Visibility.MODE_IN || mode == Visibility.MODE_OUT) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are allowed");
        }
    }

    // Only capture the start of the transition, since we always want to fade to 0
    @Override
    public void captureStartValues(TransitionValues tv) {
        try {
            // Any failure, such as a view with no background, is ignored and startAlpha keeps its
            // earlier value.
            this.startAlpha = tv.view.getBackground().getAlpha();
        } catch (Exception e) {
            // Ignore
        }

    }

    // Never capture the end of the transition, as we always want to fade in from 0
    @Override
    public void captureEndValues(TransitionValues tv) {
    }

    // Always require this transition
    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        // Forces createAnimator to run even though no values are captured.
        return true;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        ValueAnimator result;
        if (mode == Visibility.MODE_IN) {
            // 0 is transparent black, so the color fades in from nothing to the full target color.
            result = ValueAnimator.ofArgb(0, color);
            final TransitionValues tv = startValues;
            result.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (Integer) animation.getAnimatedValue();
                    // Each frame replaces the view's background with a plain color, whatever
                    // drawable was there before.
                    tv.view.setBackgroundColor(color);
                }
            });
        } else if (mode == Visibility.MODE_OUT) {
            // Example: a captured alpha of 255 yields integers from 255 down to 0, fading the
            // existing drawable out.
            result = ValueAnimator.ofInt(startAlpha, 0);
            final TransitionValues tv = startValues;
            result.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Failures are logged on each frame rather than stopping the animation.
                    try {
                        int alpha = (Integer) animation.getAnimatedValue();
                        tv.view.getBackground().setAlpha(alpha);
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
            });
        } else {
            throw new RuntimeException("Unsupported transition mode");
        }

        result.addListener(new AnimatorListenerAdapter() {
                               @Override
                               public void onAnimationEnd(Animator animation) {
                                   AppLog.logDebugTagged("Transition", "Animation ended!!");
                                   // Clears the listeners once the animation ends, which also
                                   // removes this one.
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
