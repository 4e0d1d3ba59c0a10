/*
 * Marks a band half the screen tall and tests whether another view's on-screen rectangle overlaps
 * it. Both rectangles are taken in window coordinates and both use this view's width.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.util2.AppLog;

import media.view.AutoplayMediaView;

import app.util.ScreenDimensions;

public class VideoHelperView extends View {
    public VideoHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With the developer video setting on, the band is tinted translucent red so it can be
        // seen.
        if (SettingsSingleton.getCurrentSettings().developerVideo) {
            setBackgroundColor(0x33FF0000);
        }
    }

    private Rect getBoundsInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        if (view instanceof AutoplayMediaView) {
            // getWidth here is this helper's width, not the width of the measured view. For
            // AutoplayMediaView the height comes from getLayoutHeight instead of getHeight.
            return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + ((AutoplayMediaView) view).getLayoutHeight());
        } else {
            return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + view.getHeight());
        }
    }

    public boolean intersectsView(View view) {
        Rect layout = getBoundsInWindow(this);
        Rect playButton = getBoundsInWindow(view);

        AppLog.logDebugTagged("VideoHelperView", "Helper: " + layout.top + " " + layout.bottom);
        AppLog.logDebugTagged("VideoHelperView", "Preview: " + playButton.top + " " + playButton.bottom);

        // Rect.intersect returns whether the two rectangles overlap and, when they do, shrinks
        // layout to the overlap. Layout is a local object, so no other code sees that change.
        return layout.intersect(playButton);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Whatever height is passed in is replaced; for example, a 2000 pixel screen gives 1000.
        params.height = (int) (ScreenDimensions.getScreenHeight() * 0.5f);
        super.setLayoutParams(params);
    }
}
