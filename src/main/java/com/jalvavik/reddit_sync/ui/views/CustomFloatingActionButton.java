/*
 * A FloatingActionButton that adds a styled extra bottom margin to its layout params and recolours
 * itself from an accent colour. Each colour method sets the background tint, picks a black or
 * white icon filter by whether the colour is dark, and returns the colour used. animateTintColor
 * can fade between tints over one second, keeping the running animator in a field so a new call
 * cancels the old one. getHiddenOffset and hideImmediately push the button below its resting place
 * by its size plus margin and padding.
 */
package com.jalvavik.reddit_sync.ui.views;

import app.util.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.ViewGroup;

import colors.AccentColors;
import graphics.cache.ColorFilterCache;
import contrast.ColorContrast;

import com.jalvavik.reddit_sync.AppResources;

public class CustomFloatingActionButton extends FloatingActionButton {
    /**
     * Pixel size read from the first styleable attribute; it stays 0 with the one-argument
     * constructor, so no extra margin is added then.
     */
    int extraBottomMargin;
    private ValueAnimator colorAnimator;

    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleables.floatingActionButton);

        extraBottomMargin = a.getDimensionPixelSize(0, 0);

        a.recycle();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The parent's params must be MarginLayoutParams or the cast throws. The margin is added
        // once per params object, so passing the current params again keeps it: 16 + 8 = 24.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
        if (layoutParams != getLayoutParams()) {
            mlp.bottomMargin += extraBottomMargin;
        }

        super.setLayoutParams(layoutParams);
    }

    /**
     * Uses the app-wide accent; light accents get a black icon and dark ones a white icon.
     */
    public int applyAccentColor() {
        int accent = AccentColors.getAccent();

        boolean useDarkText = !ColorContrast.isDark(accent);

        setBackgroundTintList(ColorStateList.valueOf(accent));
        setColorFilter(ColorFilterCache.getColorFilter(useDarkText ? Color.BLACK : Color.WHITE));

        return accent;
    }

    /**
     * Same steps as applyAccentColor, but the accent is taken from the given context.
     */
    public int applyThemeAccent(Context context) {
        int accent = AccentColors.getAccent(context);

        boolean useDarkText = !ColorContrast.isDark(accent);

        setBackgroundTintList(ColorStateList.valueOf(accent));
        setColorFilter(ColorFilterCache.getColorFilter(useDarkText ? Color.BLACK : Color.WHITE));

        return accent;
    }

    /**
     * The tint is mapped through AccentColors first, and the mapped colour, not the argument, is
     * applied and returned.
     */
    public int applyTintColor(int tint) {
        int accent = AccentColors.resolveAccent(tint);

        boolean useDarkText = !ColorContrast.isDark(accent);

        setBackgroundTintList(ColorStateList.valueOf(accent));
        setColorFilter(ColorFilterCache.getColorFilter(useDarkText ? Color.BLACK : Color.WHITE));

        return accent;
    }

    public int animateTintColor(final int tint, boolean animate) {
        // ValueAnimator.ofArgb exists only from API 21; older devices and animate == false set the
        // tint at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {

            if (colorAnimator != null) {
                colorAnimator.cancel();
            }

            // Starts from the current tint, so a cancelled animation carries on from the colour of
            // its last frame.
            final int startColor = getBackgroundTintList().getDefaultColor();
            ColorDrawable background = new ColorDrawable(startColor);

            colorAnimator = ValueAnimator.ofArgb(startColor, tint);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int fromColor = (Integer) animator.getAnimatedValue();
                    setBackgroundTintList(ColorStateList.valueOf(fromColor));
                }
            });
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    colorAnimator = null;
                }
            });

            setBackgroundDrawable(background);
            colorAnimator.setDuration(1000);
            colorAnimator.start();
        } else {
            setBackgroundTintList(ColorStateList.valueOf(tint));
        }

        // The icon colour follows the target tint straight away, not the animated frames.
        boolean useDarkText = !ColorContrast.isDark(tint);
        setColorFilter(ColorFilterCache.getColorFilter(useDarkText ? Color.BLACK : Color.WHITE));

        return tint;
    }

    /**
     * Needs MarginLayoutParams. At 3x density, 168px for 56dp plus a 48px margin and 0 padding
     * gives an offset of 216px.
     */
    public float getHiddenOffset() {
        float baseOffset = DensityUtils.dpToPx(56);
        int marginOffset = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
        int paddingOffset = getPaddingBottom();

        return baseOffset + marginOffset + paddingOffset;
    }

    public void hideImmediately() {
        setTranslationY(getHiddenOffset());
        // Disabled as well as moved, so it no longer takes clicks while out of view.
        setEnabled(false);
    }
}
