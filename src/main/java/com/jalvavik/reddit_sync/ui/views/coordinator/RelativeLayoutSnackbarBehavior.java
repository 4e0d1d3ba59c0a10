/*
 * Lifts a RelativeLayout child of a CoordinatorLayout above any SnackbarLayout, recomputing the
 * offset each time the snackbar moves or resizes. It overrides no removal callback, so this class
 * itself sets no translation when the snackbar is removed.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutSnackbarBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    public RelativeLayoutSnackbarBehavior(Context context, AttributeSet attributeSet) {
    }

    public boolean isSnackbarDependent(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public boolean translateForSnackbar(CoordinatorLayout parent, RelativeLayout child, View snackbar) {
        // A snackbar 96 px tall at rest gives min(0, 0 - 96) = -96, so the layout rises 96 px.
        // While the snackbar is still at translationY 96 or more, the result clamps to 0.
        child.setTranslationY(Math.min(0, snackbar.getTranslationY() - snackbar.getHeight()));
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return isSnackbarDependent(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return translateForSnackbar(parent, child, dependency);
    }
}
