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
import android.view.View;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.content.StyleableIds;

import graphics.cache.ColorFilterCache;

import app.util2.AppLog;

import app.util.ConnectionUtils;

/**
 * Transition that animates a CustomImageView's color filter between transparent and its dim or
 * sensitive tint, fading it in or out. Any other view uses the default animator.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomImageViewTransition extends Transition {
    // The current mode of the transition
    private int mode;

    // Marks whether the transition is about to be used for a comments activity or not
    private boolean notInCommentsActivity;

    // Creates a new alpha transition
    public CustomImageViewTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLog.logDebugTagged("CustomImageViewTransition", "Creating a new alpha transition");
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.customImageViewTransition);

        // The mode comes from the first styleable attribute. 0 means it was not set, which throws
        // below.
        int mode = ta.getInt(0, 0);
        ta.recycle();

        if (mode == 0) {
            throw new IllegalArgumentException("No mode was specified");
        } else setMode(mode);

        // Check whether the current activity is the comments page or not
        if (context instanceof BaseActivity) {
            // If the context is not a BaseActivity, this stays false, and the mark-as-read dimming
            // on exit never applies.
            notInCommentsActivity = !CommentsActivity.class.getSimpleName().equals(((BaseActivity) context).getActivityName());
        }
    }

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

    // Always require this transition
    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        return true;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // Only the start view is used, so startValues must be non-null.
        final View view = startValues.view;

        // Fall back to the default animator for other views
        if (!(view instanceof CustomImageView)) return super.createAnimator(sceneRoot, startValues, endValues);

        // We have a custom image view so we can cast it
        final CustomImageView customImageView = (CustomImageView) view;

        // Determine if the image should be dimmed
        boolean hasBeenViewed = customImageView.shouldDim();

        // If the direction is out and the device is online, then it should be dimmed
        if (mode == Visibility.MODE_OUT && ConnectionUtils.isOnline(RedditApplication.getAppContext())
                && SettingsSingleton.getCurrentSettings().markAsRead && notInCommentsActivity)
            hasBeenViewed = true;

        // Turning off dimImages cancels any viewed-dimming. The sensitive tint below is still
        // applied.
        if (!SettingsSingleton.getCurrentSettings().dimImages) {
            hasBeenViewed = false;
        }

        // Determine if the image is sensitive or not
        boolean isNSFW = customImageView.getCircle();

        if (mode == Visibility.MODE_IN && isNSFW && customImageView.getSkipDim()) {
            isNSFW = false;
        }

        AppLog.logDebugTagged("CustomImageViewTransition", "Was viewed: " + hasBeenViewed);
        AppLog.logDebugTagged("CustomImageViewTransition", "Was NSFW: " + isNSFW);

        // If the image has not been seen, don't filter it
        if (!hasBeenViewed && !isNSFW)
            return super.createAnimator(sceneRoot, startValues, endValues);

        AppLog.logDebug("MODE: " + mode);

        // Pick the animator, as we may be coming in or out
        Context context = sceneRoot.getContext();
        // The filter color depends on both flags. On the way in it fades from this color to
        // transparent; on the way out it fades from transparent to this color.
        final int startColor = CustomImageView.getFilterColor(hasBeenViewed, isNSFW);
        ValueAnimator animator = null;
        if (mode == Visibility.MODE_IN) {
            animator = ValueAnimator.ofArgb(startColor, Color.TRANSPARENT);
        } else if (mode == Visibility.MODE_OUT) {
            animator = ValueAnimator.ofArgb(Color.TRANSPARENT, startColor);
        } else {
            // Cannot be reached through setMode, which accepts only MODE_IN and MODE_OUT.
            throw new RuntimeException("Unsupported transition mode");
        }

        // Handle animation updates
        final ValueAnimator finalAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                // The filter is looked up from ColorFilterCache on every frame, once per animated
                // color.
                customImageView.setColorFilter(ColorFilterCache.getColorFilter(color));
            }
        });

        // Remove listeners when necessary
        animator.addListener(new AnimatorListenerAdapter() {
            // Listeners are cleared on both cancel and end, so neither path leaves the animator
            // holding the image view.
            @Override
            public void onAnimationCancel(Animator animation) {
                finalAnimator.removeAllUpdateListeners();
                finalAnimator.removeAllListeners();
                animation.removeAllListeners();
                AppLog.logDebugTagged("CustomImageViewTransition", "Animation cancelled");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finalAnimator.removeAllUpdateListeners();
                finalAnimator.removeAllListeners();
                animation.removeAllListeners();
                AppLog.logDebugTagged("CustomImageViewTransition", "Animation ended");
            }
        });

        // Return the animator
        return animator;
    }
}
