/*
 * Hosts an ad view inside a themed frame, reserves room for a banner, and draws a sponsored label
 * over its content. The owner drives it through lifecycle calls. pauseAds and resumeAds pause or
 * resume the AdMob child found by id and toggle the paused flag, which onInterceptTouchEvent reads
 * to block touches. destroyAds tears down the AdMob view and then removes every remaining child.
 * The frame gives itself the id from getWrapperId so it can be found in a layout, and
 * onThemeChanged repaints its background.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import ads.SponsoredLabel;

import app.iap2.IapHelper;
import app.ui.common.MonetColors;
import app.util.ActivityUtils;
import app.util2.AppLog;

import themeListeners.ThemeAware;

/**
 * Wrapper for an ads view.
 */
public class AdWrapper extends FrameLayout implements ThemeAware {

    public final static String TAG = AdWrapper.class.getSimpleName();

    /**
     * Label painted over the frame in onDraw; created once in initialize.
     */
    private SponsoredLabel overlay;

    /**
     * Set by pauseAds and cleared by resumeAds; while true every touch is intercepted before it
     * can reach the ad.
     */
    boolean paused = false;

    public AdWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    /**
     * Static so callers can look the wrapper up by id without an instance; initialize applies the
     * same id to the frame.
     */
    public static int getWrapperId() {
        return R.id.ad_wrapper;
    }

    /**
     * Converts the screen width from pixels to dp, truncating the fraction, and asks AdMob for the
     * anchored adaptive banner size at that width for the current orientation. For example 1080 px
     * at density 2.75 gives 392.7, cast to 392 dp.
     */
    private AdSize getAdaptiveSize(Activity activity) {
        // Determine the screen width in dp to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    private void initialize() {
        setId(getWrapperId());

        // When isAdsRemoved reports true the frame reserves the adaptive banner height; otherwise
        // it gets no minimum height. The cast needs the wrapper to be built with an Activity
        // context, or it throws ClassCastException.
        if (IapHelper.isAdsRemoved(getContext())) {
            setMinimumHeight(getAdaptiveSize((Activity) getContext()).getHeightInPixels(getContext()));
        } else {
            setMinimumHeight(0);
        }

        applyBackground();

        overlay = new SponsoredLabel();
    }

    private void applyBackground() {
        // Inside SingleImageActivity the background is left as it is; elsewhere it takes the theme
        // background color, and onThemeChanged calls this again so the color follows theme
        // changes.
        if (!(getContext() instanceof SingleImageActivity)) {
            setBackgroundColor(MonetColors.backgroundColor());
        }
    }

    public void destroyAds() {
        // Find ADMOB
        View adView = findViewById(R.id.admob_ad);
        // The AdMob view is destroyed before it is removed, and the loop below then clears
        // whatever children remain, including ones that are not AdMob views.
        if (adView != null && adView instanceof AdView) {
            AppLog.logDebugTagged(TAG, "Destroying Admob view: " + getContext().getClass().getSimpleName());
            AdView adMob = (AdView) adView;
            adMob.destroy();
            removeView(adMob);
        }

        // Remove ALL ad views
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View child = this.getChildAt(i);
            AppLog.logDebugTagged(TAG, "Removing unspecified AdView: " + child.getClass());
            removeView(child);
        }
    }

    public void pauseAds() {
        paused = true;

        View view = findViewById(R.id.admob_ad);
        // instanceof is false for null, so without an ad view only the paused flag changes.
        if (view instanceof AdView) {
            AppLog.logDebugTagged(TAG, "Pausing Admob: " + getContext().getClass().getSimpleName());
            ((AdView) view).pause();
        }
    }

    public void resumeAds() {
        paused = false;

        // Resume ADMOB
        View adView = findViewById(R.id.admob_ad);
        if (adView != null && adView instanceof AdView) {
            AppLog.logDebugTagged(TAG, "Resuming Admob: " + getContext().getClass().getSimpleName());
            AdView adMob = (AdView) adView;
            adMob.resume();
        }
    }

    public void release() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label is painted only once layout has given the frame a nonzero height.
        if (getHeight() > 0) {
            overlay.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts the gesture, so no child, the ad included, receives it.
        if (paused) {
            return true;
        }

        // Touches are also blocked while the activity window lacks focus, such as when another
        // window is on top.
        Activity activity = ActivityUtils.getActivity(getContext());
        if (!activity.hasWindowFocus()) {
            // Swallow touches while the window has no focus
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public boolean hasAd() {
        // True only with exactly one child; zero children or several both count as no ad.
        return getChildCount() == 1;
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }
}
