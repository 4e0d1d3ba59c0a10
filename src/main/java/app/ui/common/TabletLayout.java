/*
 * Answers tablet-mode layout questions. Both size checks return false unless the
 * tabletModeFoldable setting is on; then they test whether WindowSizes classes the current window
 * as compact, or as medium or expanded.
 */
package app.ui.common;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.util.WindowSizes;

public final class TabletLayout {

    public static boolean isCompactLayout() {
        return isTabletModeEnabled() && WindowSizes.getScreenSizeClass() == WindowSizes.WindowSizeClass.COMPACT;
    }

    public static boolean isMediumOrExpanded() {
        return isTabletModeEnabled() &&
                (WindowSizes.getScreenSizeClass() == WindowSizes.WindowSizeClass.MEDIUM ||
                WindowSizes.getScreenSizeClass() == WindowSizes.WindowSizeClass.EXPANDED);
    }

    public static boolean isTabletModeEnabled() {
        return SettingsSingleton.getCurrentSettings().tabletModeFoldable;
    }
}
