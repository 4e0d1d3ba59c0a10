/*
 * Shows the comment navigation bar with previous, next, reply and collapse buttons plus a settable
 * icon, colored from MonetColors. The bar starts GONE when the commentNavBar setting is off.
 * animateIn reveals it and, if attached, plays a pop-in: the inner wrapper scales up, then the
 * side buttons slide and the center buttons scale into place. resetViews cancels those animations
 * and restores normal scale and translation. applyTheme runs at construction and again on each
 * theme change.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.common.MonetColors;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util2.AppLog;

import themeListeners.ThemeAware;

import app.util.DensityUtils;

public class CommentsNavigationView extends LinearLayout implements ThemeAware {

    /**
     * Bound by ButterKnife.bind in the constructor; applyTheme runs right after, so every one of
     * these ids must exist in R.layout.view_comments_navigation.
     */
    @BindView(R.id.nav_next)
    AppCompatImageView mNext;
    @BindView(R.id.nav_reply)
    AppCompatImageView mReply;
    @BindView(R.id.nav_collapse)
    AppCompatImageView mCollapse;
    @BindView(R.id.nav_previous)
    AppCompatImageView mPrevious;
    @BindView(R.id.nav_icon)
    AppCompatImageView mIcon;
    @BindView(R.id.inner_wrapper)
    ViewGroup mInnerWrapper;

    public CommentsNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's views as children, which bind then
        // looks up.
        inflate(getContext(), R.layout.view_comments_navigation, this);
        ButterKnife.bind(this);

        // Checked only here; later, animateIn checks the setting again before showing the bar.
        if (!SettingsSingleton.getCurrentSettings().commentNavBar) {
            setVisibility(View.GONE);
        }

        applyTheme();
    }

    /**
     * Cancels both property animations and legacy Animation objects, then restores scale 1 and
     * translation 0 so a later animateIn starts from a known state.
     */
    private void resetView(View view) {
        view.animate().cancel();
        view.clearAnimation();
        view.setAnimation(null);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    public void animateIn() {
        AppLog.logDebug("ANIMATE IN");
        // Acts only while GONE and with the setting on, so repeated calls while the bar is visible
        // do nothing.
        if (getVisibility() == View.GONE && SettingsSingleton.getCurrentSettings().commentNavBar) {

            div:
            {
                setVisibility(View.VISIBLE);
                // When detached, the block is left right after the bar becomes visible, so no
                // starting values are set and nothing animates.
                if (!isAttachedToWindow()) {
                    break div;
                }

                // Starting state: the wrapper, reply and collapse buttons sit at zero scale, with
                // previous 40 dp above and next 40 dp below their rest positions.
                mInnerWrapper.setScaleX(0);
                mInnerWrapper.setScaleY(0);

                mReply.setScaleX(0);
                mReply.setScaleY(0);

                mReply.setTranslationY(0);
                mCollapse.setTranslationY(0);

                mCollapse.setScaleX(0);
                mCollapse.setScaleY(0);

                mPrevious.setTranslationY(-DensityUtils.dpToPx(40));
                mNext.setTranslationY(DensityUtils.dpToPx(40));

                mInnerWrapper.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new FastOutSlowInInterpolator());

                // A 300 ms delay equals the wrapper's duration, so the buttons start moving once
                // the wrapper has finished growing.
                mPrevious.animate().translationY(1).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).setStartDelay(300);
                mNext.animate().translationY(1).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).setStartDelay(300);

                mCollapse.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).setStartDelay(300);
                mReply.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).setStartDelay(300);
            }
        }
    }

    public void resetViews() {
        resetView(mInnerWrapper);
        resetView(mPrevious);
        resetView(mNext);
        resetView(mCollapse);
        resetView(mReply);
        resetView(mInnerWrapper);
    }

    /**
     * Can run repeatedly: each call replaces the colors and outline providers rather than adding
     * to them.
     */
    public void applyTheme() {
        mInnerWrapper.setBackgroundColor(MonetColors.headerColor());
        mReply.setBackgroundColor(MonetColors.iconColor());
        mCollapse.setBackgroundColor(MonetColors.iconColor());
        mPrevious.setImageTintList(ColorStateList.valueOf(MonetColors.iconTint()));
        mNext.setImageTintList(ColorStateList.valueOf(MonetColors.iconTint()));
        mIcon.setImageTintList(ColorStateList.valueOf(MonetColors.iconTint()));
        mReply.setImageTintList(ColorStateList.valueOf(MonetColors.surfaceColor()));
        mCollapse.setImageTintList(ColorStateList.valueOf(MonetColors.surfaceColor()));


        // Clips the wrapper to a rectangle with a 20 dp corner radius, computed from the view's
        // size each time its outline is requested.
        mInnerWrapper.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(20));
            }
        });
        mInnerWrapper.setClipToOutline(true);

        // Reply and collapse get the same 20 dp rounded clip, so their icon-colored backgrounds
        // show as rounded buttons.
        mReply.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(20));
            }
        });
        mReply.setClipToOutline(true);

        mCollapse.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(20));
            }
        });
        mCollapse.setClipToOutline(true);


        setElevation(DensityUtils.dpToPx(2));
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setIcon(int icon) {
        mIcon.setImageResource(icon);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
