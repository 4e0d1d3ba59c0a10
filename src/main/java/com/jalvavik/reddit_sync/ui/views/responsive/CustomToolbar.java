/*
 * A toolbar that keeps its background as a ColorDrawable and recolours itself, its icons, its menu
 * and, for activities, the window bars to match a background colour. applyToolbarTint picks black
 * or white foregrounds from ColorContrast.isDark and pushes that choice to the title, subtitle,
 * image buttons, overflow icon, TintableRecyclerView children and menu. Each animate method first
 * tints for the target colour. With animate set on Lollipop or later, a ValueAnimator then fades
 * from the current background colour to the target; otherwise the colour is applied at once.
 * colorAnimator and animatedColor are shared by all three, so starting one cancels any running
 * animation, and getToolbarColor reports the target while an animation runs.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import ad.ColorShades;
import app.util.NightModeHelper;
import ad.ToolbarIconResources;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bs.Settings;
import bs.AccentColors;

import ca.TintableAdapter;

import graphics.cache.ColorFilterCache;

import cb.ThemeColor;

import cr.ColorContrast;

import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.BaseDrawerActivity;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.upload.ImageButton;

public class CustomToolbar extends Toolbar {
    /**
     * Non-null only while an animation is running; the end listener clears it.
     */
    private ValueAnimator colorAnimator;
    private boolean touchDisabled;
    /**
     * The target colour of the latest animation, returned by getToolbarColor until that animation
     * ends.
     */
    private int animatedColor;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTheme(null);
    }

    public CustomToolbar(Context context) {
        super(context);

        applyTheme(null);
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the toolbar does not consume the touch itself.
        return touchDisabled ? false : super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the toolbar never takes events away from its child views.
        return touchDisabled ? false : super.onInterceptTouchEvent(ev);
    }

    public void applyTheme(ThemeColor primaryColor) {
        // Sets the background, chooses a popup theme for night or day, and then tints the
        // foregrounds for that background.
        int backgroundColor = AccentColors.getPrimaryColor(primaryColor);

        setToolbarColor(backgroundColor);

        if (NightModeHelper.isNightModeOn()) {
            setPopupTheme(R.style.RedditSync_Toolbar_Night);
        } else {
            setPopupTheme(R.style.RedditSync_Toolbar_Day);
        }

        applyToolbarTint(backgroundColor);
    }

    public void applyCurrentColor() {
        // During an animation this tints for the target colour, not for the colour currently on
        // screen.
        applyToolbarTint(getToolbarColor());
    }

    public void applyToolbarTint(int backgroundColor) {
        // Checks whether the context wraps one of the image activities; only outside them is the
        // status bar flag below changed.
        boolean imageActivity = getContext() instanceof ContextThemeWrapper && (
                ((ContextThemeWrapper) getContext()).getBaseContext() instanceof SingleImageActivity ||
                        ((ContextThemeWrapper) getContext()).getBaseContext() instanceof MultiImageActivity
        );

        // Don't mess with the status bar in image activity
        if (!imageActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Needs API 23. Only exact opaque white gets the light status bar flag, and any
                // other colour clears the flags set through this view.
                if (backgroundColor == 0xFFFFFFFF) {
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    setSystemUiVisibility(0);
                }
            }
        }

        // Light backgrounds get black text and icons, dark ones white.
        boolean invertColors = !ColorContrast.isDark(backgroundColor);

        if (invertColors) {
            setTitleTextColor(0xFF000000);
            // Alpha 0xCC is 204 of 255, so subtitles are about 80% opaque.
            setSubtitleTextColor(0xCC000000);
        } else {
            setTitleTextColor(0xFFFFFFFF);
            setSubtitleTextColor(0xCCFFFFFF);
        }

        // Only direct children are tinted, and only the two image button types.
        for (int x = 0; x < getChildCount(); x++) {
            if (getChildAt(x) instanceof AppCompatImageButton) {
                ((AppCompatImageButton) getChildAt(x)).setColorFilter(ColorFilterCache.getColorFilter(invertColors ? 0xFF000000 : 0xFFFFFFFF));
            } else if (getChildAt(x) instanceof ImageButton) {
                ((ImageButton) getChildAt(x)).setColorFilter(ColorFilterCache.getColorFilter(invertColors ? 0xFF000000 : 0xFFFFFFFF));
            }
        }

        Drawable im = getOverflowIcon();
        // Mutating first keeps the colour filter from reaching other users of the same overflow
        // drawable.
        im.mutate();
        im.setColorFilter(ColorFilterCache.getColorFilter(invertColors ? 0xFF000000 : 0xFFFFFFFF));
        setOverflowIcon(im);

        for (int y = 0; y < getChildCount(); y++) {
            // A second pass tints TintableRecyclerView children, and their adapters too when they
            // are TintableAdapters.
            if (getChildAt(y) instanceof TintableRecyclerView) {
                ((TintableRecyclerView) getChildAt(y)).setTintColor(invertColors ? 0xFF000000 : 0xFFFFFFFF);

                if (((TintableRecyclerView) getChildAt(y)).getAdapter() instanceof TintableAdapter) {
                    ((TintableAdapter) ((TintableRecyclerView) getChildAt(y)).getAdapter()).setTintColor(invertColors ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        }

        // The ternary is written the other way round, but it gives the same black-or-white choice
        // as above.
        AccentColors.tintMenu(getMenu(), !invertColors ? 0xFFFFFFFF : 0xFF000000);
    }

    /**
     * Sets the toolbar colour and, on Lollipop or later, gives the status bar a darkened shade.
     * The navigation bar gets either the same colour or black, depending on the current theme's
     * setting.
     */
    private void applyWindowColors(BaseActivity baseActivity, int tintedColor) {
        setToolbarColor(tintedColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int foregroundColor = ColorShades.darken(tintedColor);

            baseActivity.getWindow().setStatusBarColor(foregroundColor);

            if (Settings.getManager().getCurrentTheme().tintNavigationBar) {
                baseActivity.getWindow().setNavigationBarColor(tintedColor);
            } else {
                baseActivity.getWindow().setNavigationBarColor(0xff000000);
            }
        }
    }

    public void animateDrawerToolbar(BaseDrawerActivity baseDrawerActivity, int backgroundColor, boolean animate) {
        AppLog.logDebug("Style toolbar!");

        // Foregrounds switch to the target colour at once while the background fades.
        applyToolbarTint(backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
            // Animate the primary to become the background
            AppLog.logDebug("Animating toolbar color: " + backgroundColor);

            // The task description in recents gets the toolbar icon and the target colour, but
            // only if the bitmap could be decoded.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), ToolbarIconResources.getIconResId());

            // Ensure we found it ok
            if (bm != null) {
                baseDrawerActivity.setTaskDescription(new ActivityManager.TaskDescription(baseDrawerActivity.getTaskLabel(), bm, backgroundColor));
            }

            if (colorAnimator != null) {
                // Cancelling also fires onAnimationEnd, which clears the field before the new
                // animator is stored.
                colorAnimator.cancel();
            }

            // Requires the background to be a ColorDrawable, which setToolbarColor puts in place.
            ColorDrawable colorDrawable = (ColorDrawable) getBackground();

            int currentColor = colorDrawable.getColor();

            // Unlike the other two methods, the drawer variant starts no animation when the colour
            // is already the target, and then does not call setPrimaryColor.
            if (currentColor != backgroundColor) {
                colorDrawable = new ColorDrawable(currentColor);

                // Interpolates between the two ARGB colours; each frame is handed to the drawer
                // activity rather than set on the toolbar directly.
                colorAnimator = ValueAnimator.ofArgb(currentColor, backgroundColor);
                // Stored before the start, so getToolbarColor returns the target for the whole
                // run.
                animatedColor = backgroundColor;

                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int backgroundColor = (int) animator.getAnimatedValue();

                        baseDrawerActivity.setPrimaryColor(backgroundColor);
                    }
                });

                colorAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs on a normal finish and after a cancel alike, so the field is
                        // cleared either way.
                        colorAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                // A fresh drawable holding the current colour becomes the background before the
                // animation starts.
                setBackgroundDrawable(colorDrawable);
                colorAnimator.setInterpolator(new FastOutSlowInInterpolator());
                // The drawer fade runs 1250 ms with FastOutSlowIn, while the other two use 1000 ms
                // and the default interpolator.
                colorAnimator.setDuration(1250);
                colorAnimator.start();
            }
        } else {
            AppLog.logDebug("Setting toolbar color: " + backgroundColor);
            // Without animation, the colour is handed to the activity in one step.
            baseDrawerActivity.setPrimaryColor(backgroundColor);
        }
    }

    /**
     * Animates even when the current and target colours match, and recolours the toolbar and
     * window bars on every frame.
     */
    public void animateActivityToolbar(BaseActivity baseActivity, int backgroundColor, boolean animate) {
        applyToolbarTint(backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
            // Set the task icon
            Bitmap bm = BitmapFactory.decodeResource(getResources(), ToolbarIconResources.getIconResId());

            // Ensure we found it ok
            if (bm != null) {
                baseActivity.setTaskDescription(new ActivityManager.TaskDescription(baseActivity.getTaskLabel(), bm, backgroundColor));
            }

            // Animate the primary to become the background
            if (colorAnimator != null) {
                // Cancelling clears colorAnimator through the old end listener, before the new one
                // is assigned.
                colorAnimator.cancel();
            }

            ColorDrawable colorDrawable = (ColorDrawable) getBackground();

            int currentColor = colorDrawable.getColor();

            colorDrawable = new ColorDrawable(currentColor);

            colorAnimator = ValueAnimator.ofArgb(currentColor, backgroundColor);
            animatedColor = backgroundColor;

            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int backgroundColor = (int) animator.getAnimatedValue();

                    // Each frame updates the toolbar background together with the status and
                    // navigation bars.
                    applyWindowColors(baseActivity, backgroundColor);
                }
            });

            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    colorAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            setBackgroundDrawable(colorDrawable);
            colorAnimator.setDuration(1000);
            colorAnimator.start();
        } else {
            applyWindowColors(baseActivity, backgroundColor);
        }
    }

    /**
     * Recolours only the toolbar background and leaves the window and task description alone.
     */
    public void animateToolbarColor(int backgroundColor, boolean animate) {
        applyToolbarTint(backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
            // Animate the primary to become the background
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }

            ColorDrawable colorDrawable = (ColorDrawable) getBackground();

            int currentColor = colorDrawable.getColor();

            colorDrawable = new ColorDrawable(currentColor);

            colorAnimator = ValueAnimator.ofArgb(currentColor, backgroundColor);
            animatedColor = backgroundColor;

            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int backgroundColor = (int) animator.getAnimatedValue();

                    setToolbarColor(backgroundColor);
                }
            });

            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    colorAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            setBackgroundDrawable(colorDrawable);
            colorAnimator.setDuration(1000);
            colorAnimator.start();
        } else {
            setToolbarColor(backgroundColor);
        }
    }

    public int getToolbarColor() {
        // While animating this returns the target; otherwise it reads the background, which must
        // be a ColorDrawable.
        if (colorAnimator != null) {
            return animatedColor;
        }

        ColorDrawable colorDrawable = (ColorDrawable) getBackground();

        return colorDrawable.getColor();
    }

    public void setToolbarColor(int backgroundColor) {
        // An existing ColorDrawable is recoloured in place; any other background, or none, is
        // replaced by a new ColorDrawable.
        if (getBackground() != null && getBackground() instanceof ColorDrawable) {
            ((ColorDrawable) getBackground()).setColor(backgroundColor);
        } else {
            setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
    }
}
