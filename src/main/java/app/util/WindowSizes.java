/*
 * Sorts the screen into compact, medium or expanded by its size in dp, and reads a few layout
 * measurements: action bar height, navigation bar height, multi-window mode and orientation.
 * Orientation comes from the R.bool.landscape resource, not from the display.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

public final class WindowSizes {
    public static final WindowSizeClass getScreenSizeClass() {
        if (isPortrait()) {
            // Portrait screens are sorted by width, in pixels divided by density. Example: 1080 px
            // at density 2.75 is about 392.7 dp, which is COMPACT. 1800 px at density 2.0 is 900
            // dp, which is EXPANDED.
            float dpWidth = ScreenDimensions.getScreenWidth() / RedditApplication.getAppContext().getResources().getDisplayMetrics().density;
            if (dpWidth < 600) {
                return WindowSizeClass.COMPACT;
            } else if (dpWidth < 840) {
                return WindowSizeClass.MEDIUM;
            } else {
                return WindowSizeClass.EXPANDED;
            }
        } else {
            // Landscape
            final float dpHeight = ScreenDimensions.getScreenHeight() / RedditApplication.getAppContext().getResources().getDisplayMetrics().density;
            if (dpHeight < 480) {
                return WindowSizeClass.COMPACT;
            } else if (dpHeight < 900) {
                return WindowSizeClass.MEDIUM;
            } else {
                return WindowSizeClass.EXPANDED;
            }
        }
    }

    public static int getActionBarSize(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the action bar size from the context's theme. If the attribute does not
        // resolve, the result stays 0.
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension by name. An identifier of 0
        // means it was not found, and the method returns 0.
        int resourceId = resources.getIdentifier(
                "navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean isInMultiWindow(Context context) {
        // Multi-window mode is checked only on API 24 and above, and only for BaseActivity
        // contexts. Every other case returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof BaseActivity) {
            return ((BaseActivity) context).isInMultiWindowMode();
        }

        return false;
    }

    public static boolean isLandscape(Context context) {
        // isLandscape reads the given context's resources, while isPortrait reads the application
        // context's resources.
        return context.getResources().getBoolean(R.bool.landscape);
    }

    public static boolean isPortrait() {
        return !RedditApplication.getAppContext().getResources().getBoolean(R.bool.landscape);
    }

    public enum WindowSizeClass {COMPACT, MEDIUM, EXPANDED}
}
