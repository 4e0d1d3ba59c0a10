/*
 * Static helpers that run upvote, downvote and save actions on a post, optionally behind a short
 * button animation, and that scale small views in and out. Both action entry points require a
 * logged-in account and allow only saving on archived posts. performAnimatedPostAction also needs
 * a connection; it then either acts at once or plays a circular reveal, a fade and a button pulse,
 * acting when the reveal ends. startAlphaHide and startAlphaReveal share the view's own
 * ViewPropertyAnimator and cancel whatever it was running first.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.post.Post;

import app.richtext.SavePostHelper;

import app.richtext.VoteHelper;

import app.ui.common.Toasts;

import app.util.ConnectionUtils;

import app.util.DensityUtils;

import app.util2.AppLog;

import app.util2.TestUtils;

import graphics.cache.ColorFilterCache;

public final class AnimationHelper {
    /**
     * Runs the action with no animation and no connection check. A mode outside the three MODE_
     * constants passes the checks and then does nothing.
     */
    public static void performAction(Context context, Post post, int mode) {
        // Don't continue if not logged in
        if (!canPerformPostAction(context)) {
            Toasts.showToastResource(context, R.string.common_generic_error_logged_out);
            return;
        }

        // Only save archived posts
        if (post.isArchived() && mode != MODE_SAVE) {
            Toasts.showToastResource(context, R.string.error_archived);
            return;
        }

        performPostAction(context, post, mode);
    }

    public static void performAnimatedPostAction(final Context context, final Post post, final int mode,
                                                 final View expandLayer,
                                                 final ImageButton button) {
        // Don't continue if not logged in
        if (!canPerformPostAction(context)) {
            Toasts.showToastResource(context, R.string.common_generic_error_logged_out);
            return;
        }

        // Only save archived posts
        if (post.isArchived() && mode != MODE_SAVE) {
            Toasts.showToastResource(context, R.string.error_archived);
            return;
        }

        // Check connection
        if (!ConnectionUtils.isOnline(context)) {
            Toasts.showToastText(context,"You must be online to perform post actions");
            return;
        }

        // Check if it is post's current or a default state
        final boolean defaultState;
        // defaultState is true when the post is not yet in the mode's state, so the action turns
        // that state on. Upvoting a post that is not upvoted gives true, and the reveal grows from
        // 0 to dpToPx(48). Undoing an upvote gives false, and the reveal shrinks from dpToPx(48)
        // to 0.
        if (mode == MODE_UPVOTE) {
            defaultState = !post.isUpvoted();
        } else if (mode == MODE_DOWNVOTE) {
            defaultState = !post.isDownvoted();
        } else if (mode == MODE_SAVE) {
            defaultState = !post.isSaved();
        } else {
            defaultState = true;
        }

        // Check to make sure we can even do this
        if (context.getSystemService(Context.POWER_SERVICE) == null
                || !(context.getSystemService(Context.POWER_SERVICE) instanceof PowerManager)
                || ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode()) {
            // Without the animation the action runs immediately, and an unsupported mode does
            // nothing here. In the animated branch below, the same mode throws from getModeColor.
            performPostAction(context, post, mode);
        } else {
            // Set up the expand layer
            expandLayer.setBackgroundColor(getModeColor(mode));

            // Set up the icon
            button.setColorFilter(ColorFilterCache.getColorFilter(getModeColor(mode)));

            // Calculate coordinates to animate from
            int cx = (button.getRight() - (button.getWidth() / 2));
            int cy = (button.getBottom() - (button.getHeight() / 2));
            int finalRadius = DensityUtils.dpToPx(48);

            // Create an animator that will expand the expand layer
            Animator circularReveal;
            if (defaultState) {
                circularReveal = ViewAnimationUtils.createCircularReveal(expandLayer, cx, cy, 0, finalRadius);
            } else {
                circularReveal = ViewAnimationUtils.createCircularReveal(expandLayer, cx, cy, finalRadius, 0);
            }
            circularReveal.setDuration(350);
            // Disabling the button while the reveal plays keeps a second tap from starting another
            // action. The action itself runs only in onAnimationEnd, 350 ms after the start, and
            // Animator also calls onAnimationEnd after a cancel.
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    expandLayer.setVisibility(View.VISIBLE);
                    button.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    expandLayer.setVisibility(View.INVISIBLE);
                    button.setEnabled(true);

                    performPostAction(context, post, mode);
                }
            });

            // Fade out the expand layer while it expands
            ValueAnimator backgroundFade = ObjectAnimator.ofFloat(expandLayer, "alpha", 1f, 0f);
            backgroundFade.setDuration(350);
            if (defaultState) {
                backgroundFade.setStartDelay(50);
            }

            // Scale up the icon to 135%, then back down to 100%
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX",
                    1.35f);
            // With one reverse repeat, each scale goes from the button's current value to 1.35 in
            // 150 ms and back in another 150 ms, 300 ms in total.
            scaleX.setRepeatCount(1);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleX.setDuration(150);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY",
                    1.35f);
            scaleY.setRepeatCount(1);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setDuration(150);

            // Play the animations all at once
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY, circularReveal, backgroundFade);
            animatorSet.start();
        }
    }

    /**
     * The vote value is 1 for up and -1 for down, and any other mode is ignored.
     */
    private static void performPostAction(Context context, Post post, int mode) {
        if (mode == MODE_UPVOTE) {
            VoteHelper.submitPostVote(context, 0, post, 1);
        } else if (mode == MODE_DOWNVOTE) {
            VoteHelper.submitPostVote(context, 0, post, -1);
        } else if (mode == MODE_SAVE) {
            SavePostHelper.toggleSaved(context, post);
        }
    }

    private AnimationHelper() {
        // Hidden constructor
    }

    private static boolean canPerformPostAction(Context context) {
        return AccountSingleton.getInstance().isLoggedIn();
    }

    /**
     * These are opaque ARGB colours for the reveal layer and the button tint; an unknown mode
     * throws RuntimeException.
     */
    private static int getModeColor(int mode) {
        if (mode == MODE_UPVOTE) {
            return 0xFFFF8B60;
        } else if (mode == MODE_DOWNVOTE) {
            return 0xFF9494FF;
        } else if (mode == MODE_SAVE) {
            return 0xFFEBCA3F;
        } else {
            throw new RuntimeException("Unsupported mode");
        }
    }

    /**
     * These are the values accepted as the mode argument of the action methods. Other values throw
     * in the animated path through getModeColor and are ignored by performPostAction.
     */
    public static final int MODE_UPVOTE = 0;
    public static final int MODE_DOWNVOTE = 1;
    public static final int MODE_SAVE = 2;

    public static void startAlphaHide(View view) {
        startAlphaHide(view, null);
    }

    public static void startAlphaReveal(View view) {
        startAlphaReveal(view, null);
    }

    /**
     * Shrinks a VISIBLE view to scale 0 in 120 ms, then sets it GONE; the animation changes scale,
     * not alpha. Views that are INVISIBLE or already GONE are left alone, and the listener is not
     * called for them.
     */
    public static void startAlphaHide(final View view,
                                      final OnAlphaAnimationListener listener) {
        // Cancelling first stops a running reveal or hide on the same view, and that animation's
        // cancel handler snaps it to its end scale before this one replaces the listener.
        if (view.animate() != null) view.animate().cancel();

        // Under Robolectric the view is hidden at once and the listener is not called.
        if (TestUtils.isRobolectric()) {
            view.setVisibility(View.GONE);
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setScaleX(1f);
            view.setScaleY(1f);

            final ViewPropertyAnimator animator = view.animate().scaleX(0).scaleY(0).setDuration(120);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    view.setScaleX(0);
                    view.setScaleY(0);

                    view.setVisibility(View.GONE);

                    // The ViewPropertyAnimator belongs to the view and is reused by later
                    // animate() calls. The listener is detached here so it does not fire for those
                    // later animations.
                    animator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);

                    animator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();

                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            animator.withLayer();
            animator.start();
        }
    }

    public static void startAlphaReveal(final View view,
                                        final OnAlphaAnimationListener listener) {
        if (view.animate() != null) view.animate().cancel();

        if (TestUtils.isRobolectric()) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        // Only a GONE view is revealed: it is made VISIBLE at scale 0 and grows to 1 in 120 ms. An
        // INVISIBLE view stays hidden, and its listener is not called.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            view.setScaleX(0f);
            view.setScaleY(0f);

            final ViewPropertyAnimator animator = view.animate().scaleX(1).scaleY(1).setDuration(120);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled reveal is snapped to full scale, so the view is never left
                    // partly shrunk while VISIBLE.
                    view.setScaleX(1);
                    view.setScaleY(1);

                    animator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AppLog.logDebug("Animation ended");
                    AppLog.logDebug("ScaleX: " + view.getScaleX());
                    AppLog.logDebug("ScaleY: " + view.getScaleY());

                    animator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();

                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            animator.withLayer();
            animator.start();
        }
    }

    /**
     * Called from onAnimationEnd of a hide or reveal that was started with a listener.
     */
    public interface OnAlphaAnimationListener {
        void onAnimationEnd();
    }
}
