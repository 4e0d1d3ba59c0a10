/*
 * Adds bottom padding equal to the navigation bar height to a RecyclerView when
 * hasGestureNavigation reports true. That check returns false below Android Q, in multi-window
 * mode, when the system navigation-bar interaction mode resource is missing, when its value is not
 * 2, or when ads are removed. Null arguments and MainActivity are left untouched.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;

import app.iap2.IapHelper;

public class NavBarPadding {

    public static boolean hasGestureNavigation(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        if (WindowSizes.isInMultiWindow(context)) {
            return false;
        }

        Resources resources = RedditApplication.getAppContext().getResources();
        int resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        if (resourceId > 0) {
            if (resources.getInteger(resourceId) != 2) {
                return false;
            }

            if (IapHelper.isAdsRemoved(RedditApplication.getAppContext())) {
                return false;
            }

            return true;
        }
        return false;
    }

    public static void applyNavBarPadding(Context context, RecyclerView recyclerView) {
        // Don't pad in these edge cases
        if (context == null || recyclerView == null || context instanceof MainActivity) {
            return;
        }

        // Don't pad if we aren't needed
        if (!hasGestureNavigation(context)) {
            return;
        }

        // Pad the bottom of the recycler view to accommodate the gesture bar
        int navBarHeight = WindowSizes.getNavigationBarHeight(context);
        // The bar height is added on top of the current bottom padding, so calling this twice on
        // the same view pads it twice.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + navBarHeight);
        // Without this, the padded area would clip items instead of letting them scroll through
        // it.
        recyclerView.setClipToPadding(false);
    }

}
