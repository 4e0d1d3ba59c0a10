/*
 * Sizes the autoplay media preview on post cards, deriving a default height from the screen width,
 * the cards mode, the column count and settings. Started previews skip the gutter subtraction.
 * They use the commentMediaFull setting to decide full height, while all others use
 * cardImageFullHeight.
 */
package com.jalvavik.reddit_sync.ui.views.posts.cards;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import media.view.AutoplayMediaView;

import app.util.DensityUtils;
import app.util.ScreenDimensions;

public class CardPostPreviewHelper extends AutoplayMediaView {

    public CardPostPreviewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultHeight() {
        int baseHeight = ScreenDimensions.getScreenWidth();

        if(UiModeSingleton.isCardsMode(UiModeSingleton.getInstance().getMode()) && (isCompact() || isInPreferences())) {
            baseHeight = baseHeight / 2;

            // For an expanded preview in a comment, use half the screen width
            if(isStarted()) {
                return baseHeight;
            } else {
                // If not in preferences, shrink further
                if(!isInPreferences()) {
                    baseHeight -= DensityUtils.dpToPx(80);
                }

                // If not full width, shrink further
                if(!SettingsSingleton.getCurrentSettings().cardFullWidth) {
                    baseHeight -= DensityUtils.dpToPx(32);
                }

                return baseHeight;
            }
        }

        if(UiModeSingleton.isCardsMode(UiModeSingleton.getInstance().getMode()) && !isInPreferences()) {
            // Subtract margins
            baseHeight -= DensityUtils.dpToPx(80);
        }

        int columns = UiModeSingleton.getColumns(4, getContext().getResources().getBoolean(R.bool.landscape));

        if(isInPreferences()) {
            columns = 1;
        }

        // A single full-width column keeps the whole width, with no gutters.
        if(SettingsSingleton.getCurrentSettings().cardFullWidth && columns <= 1) {
            // Full width preview
        } else {
            // Half/quarter screen width
            int px = DensityUtils.dpToPx(16);
            // Each column plus the outer edge gets a 16dp gutter, which is skipped when started.
            // Example with 16dp = 32 px and 80dp = 160 px: a 1080 px screen in cards mode with two
            // columns, not full width, gives 1080 - 160 = 920, then 920 - 32 × 3 = 824, and 824 /
            // 2 = 412 px per preview.
            baseHeight = baseHeight - (isStarted() ? 0 : px) * (columns + 1);
        }
        return (int) (Math.ceil((float) baseHeight / (float) columns));
    }

    @Override
    protected int getFallbackHeight() {
        return DensityUtils.dpToPx(180);
    }

    @Override
    protected boolean isFullHeight() {
        if(isStarted()) {
            return SettingsSingleton.getCurrentSettings().commentMediaFull;
        } else {
            return SettingsSingleton.getCurrentSettings().cardImageFullHeight;
        }
    }
}
