/*
 * Sets the sizing rules for autoplay media in post previews. It overrides the default height and
 * the full-height choice of AutoplayMediaView, based on the current settings.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import media.view.AutoplayMediaView;

import app.util.DensityUtils;
import app.util.ScreenDimensions;

public class SimplePostPreviewHelper extends AutoplayMediaView {

    @Override
    protected int getDefaultHeight() {
        // Example at 2 px per dp on a 1080px screen, started, compact, not in preferences, full
        // width off: 1080 / 2 = 540, minus 160 = 380, minus 64 = 316. The halving and the 80dp cut
        // apply only when isStarted() is true.
        int screenWidth = ScreenDimensions.getScreenWidth();

        if (isStarted()) {
            if (isCompact() || isInPreferences()) {
                screenWidth /= 2;
            }

            if (!isInPreferences()) {
                screenWidth -= DensityUtils.dpToPx(80);
            }
        }

        if (!SettingsSingleton.getCurrentSettings().slideFullWidth) {
            screenWidth -= DensityUtils.dpToPx(32);
        }

        return screenWidth;
    }

    @Override
    protected boolean isFullHeight() {
        // When started, the result comes from commentMediaFull; otherwise it comes from
        // slideImageFullHeight.
        if (isStarted()) {
            return SettingsSingleton.getCurrentSettings().commentMediaFull;
        } else {
            return SettingsSingleton.getCurrentSettings().slideImageFullHeight;
        }
    }

    public SimplePostPreviewHelper(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
