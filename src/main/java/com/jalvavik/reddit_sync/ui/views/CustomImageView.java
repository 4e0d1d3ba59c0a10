/*
 * An ImageView that shows bitmaps with an optional fade-in and a colour overlay for spoiler or
 * NSFW images. showBitmap records the two flags, sets the bitmap, applies the overlay through a
 * cached colour filter and, if asked, starts fadeIn; detaching from the window cancels any fade so
 * the view is left fully opaque. onDraw refuses to draw a recycled bitmap and reports details
 * instead, and long presses fire after half the usual delay.
 */
package com.jalvavik.reddit_sync.ui.views;

import utils.ErrorReporter;
import app.util.NightModeHelper;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import graphics.cache.ColorFilterCache;
import app.util2.AppLog;

import com.jalvavik.reddit_sync.RedditApplication;

public class CustomImageView extends ImageView {
    static final String TAG = CustomImageView.class.getSimpleName();
    /**
     * The running fade, or null; reset by the animation's end or cancel callback.
     */
    private ViewPropertyAnimator fadeAnimator;
    private boolean spoiler;
    private boolean nsfw;
    /**
     * When true, showBitmap applies no spoiler or NSFW overlay.
     */
    private boolean lowQuality;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a bitmap only when the drawable is a BitmapDrawable, otherwise null.
     */
    public Bitmap getBitmap2() {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        } else {
            return null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The default layout pass is skipped
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFadeIn();
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        cancelFadeIn();
        super.onStartTemporaryDetach();
    }

    /**
     * Always leaves alpha at 1: any cancel callback of a running fade restores its target alpha
     * first, and that value is then overwritten.
     */
    public synchronized void cancelFadeIn() {
        AppLog.logDebug("Cancelling fade in!");

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        setAlpha(1.0f);
    }

    private void fadeIn() {
        // A detached view gets no animation and keeps its current alpha.
        if (!ViewCompat.isAttachedToWindow(this)) {
            AppLog.logDebug("Wasn't attached to the window!!!");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The fade goes back to the view's previous alpha rather than to 1. For example, from
            // 0.5 it animates from 0 to 0.5. A running fade is cancelled first so that its
            // listener restores the alpha it was heading for.
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            final float alpha = getAlpha();
            setAlpha(0);

            // The fade runs from 0 to the saved alpha in 220ms.
            fadeAnimator = animate().alpha(alpha).setDuration(220).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setAlpha(alpha);
                    fadeAnimator = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fadeAnimator.start();
        }
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    public boolean isNsfw() {
        return nsfw;
    }

    public boolean isLowQuality() {
        return lowQuality;
    }

    public void setSpoiler(boolean spoiler) {
        this.spoiler = spoiler;
    }

    public void setNsfw(boolean nsfw) {
        this.nsfw = nsfw;
    }

    public void setLowQuality(boolean lowQuality) {
        this.lowQuality = lowQuality;
    }

    /**
     * Spoiler takes precedence over NSFW: a spoiler gives an opaque red overlay, NSFW a
     * translucent tint that depends on night mode, and neither flag a fully transparent colour.
     */
    public static int overlayColor(Context context, boolean nsfw, boolean spoiler) {
        if (spoiler) {
            return 0xFF881414;
        } else if (nsfw) {
            if (NightModeHelper.isNightModeOn()) {
                return 0x771C1E20;
            } else {
                return 0x88FFFFFF;
            }
        } else {
            return 0x00000000;
        }
    }

    public void showBitmap(Bitmap bitmap, boolean nsfw, boolean spoiler, boolean fade) {
        setNsfw(nsfw);
        setSpoiler(spoiler);

        // Set the bitmap
        setImageBitmap(bitmap);

        // Apply the appropriate color filter
        setColorFilter(ColorFilterCache.getColorFilter(overlayColor(getContext(), !isLowQuality() && isNsfw(), !isLowQuality() && isSpoiler())));

        // Without fade the bitmap appears at the view's current alpha.
        if (fade) {
            fadeIn();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled bitmap is reported instead of drawn
        if (getBitmap2() != null && getBitmap2().isRecycled()) {
            String message = "Context: " + getContext().getClass().getSimpleName();
            String message2 = "Bitmap: " + getBitmap2();
            String message3 = "Recycled: " + getBitmap2().isRecycled();
            String message4 = "Is in reg-cache: " + RedditApplication.imageCache.contains(getBitmap2());
            String message5 = "Is in lar-cache: " + RedditApplication.largeImageCache.contains(getBitmap2());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // isAttachedToWindow exists only from API 19, hence the version check.
                AppLog.logDebugTagged(TAG, "Is attached to window: " + isAttachedToWindow());
            }

            // Each detail goes out as its own report under the same tag.
            ErrorReporter.report(Log.ERROR, "custom-image-manager", message);
            ErrorReporter.report(Log.ERROR, "custom-image-manager", message2);
            ErrorReporter.report(Log.ERROR, "custom-image-manager", message3);
            ErrorReporter.report(Log.ERROR, "custom-image-manager", message4);
            ErrorReporter.report(Log.ERROR, "custom-image-manager", message5);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Halve the delay before a long press fires
        if (action.getClass().getSimpleName().equals("CheckForLongPress")) {
            // Matched by the runnable's simple class name; a 500ms delay becomes 250ms, and odd
            // values round down, 501 to 250.
            delayMillis /= 2;
        }

        return super.postDelayed(action, delayMillis);
    }
}
