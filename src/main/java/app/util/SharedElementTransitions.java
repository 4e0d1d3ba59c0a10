/*
 * Collects (view, transition name) pairs for a shared-element transition. It keeps only views that
 * are laid out, shown, attached and named, and a CustomImageView must also hold a drawable. When
 * at least one view qualifies and the context is an Activity, the window's navigation bar
 * background is added under the platform's reserved transition name if it is also ready. Returns
 * null instead of an empty array when nothing qualifies.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import java.util.ArrayList;

public final class SharedElementTransitions {

    public static androidx.core.util.Pair<View, String>[] getTransitionPairs(Context context, View... views) {
        if (views == null || views.length == 0) {
            return null;
        }

        ArrayList<androidx.core.util.Pair> sharedElements = new ArrayList<>();
        for (int index = 0; index < views.length; index++) {
            View element = views[index];
            if (isTransitionReady(element)) {
                // Views that are not ready are skipped without logging, so the result can be
                // shorter than the input.
                sharedElements.add(new androidx.core.util.Pair<>(element, element.getTransitionName()));
            }
        }

        // Exit if no views are ready for the transition
        if (sharedElements.size() == 0) {
            AppLog.logDebug("Transition skipped");
            return null;
        }

        // Add the navigation bar for the transition
        if (context instanceof Activity) {
            View navigationBar = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
            if (isTransitionReady(navigationBar)) {
                AppLog.logDebugTagged("Transition", "Added the navigation bar to the transition");
                sharedElements.add(new androidx.core.util.Pair<>(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
            }
        }

        return sharedElements.toArray(new androidx.core.util.Pair[sharedElements.size()]);
    }

    /**
     * getTransitionName needs API 21, hence the target annotation. A null view returns false
     * rather than throwing.
     */
    @TargetApi(21)
    public static boolean isTransitionReady(View view) {
        boolean viewState = view != null && view.getHeight() > 0 && view.getWidth() > 0 && view.isShown() && view.isAttachedToWindow() && view.getParent() != null && !CharSequenceUtils.isNullOrEmpty(view.getTransitionName());
        if (view instanceof CustomImageView) {
            return viewState && ((CustomImageView) view).hasDrawableImage();
        } else {
            return viewState;
        }
    }
}
