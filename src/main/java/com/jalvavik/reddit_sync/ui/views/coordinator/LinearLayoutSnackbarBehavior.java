package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.os.Build;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lifts a LinearLayout child of a CoordinatorLayout above any SnackbarLayout and returns it to
 * rest when the snackbar goes. Unlike a button behavior it has no enabled check, so every snackbar
 * change moves the layout.
 */
public class LinearLayoutSnackbarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    public LinearLayoutSnackbarBehavior(Context context, AttributeSet attributeSet) {
    }

    public boolean isSnackbarDependent(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public void resetTranslation(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // On Lollipop and later the layout eases back over 100 ms, and on older versions it jumps
        // to 0 at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            child.animate().translationY(0).setInterpolator(new FastOutSlowInInterpolator()).setDuration(100L);
        } else {
            child.setTranslationY(0);
        }
    }

    public boolean translateForSnackbar(CoordinatorLayout parent, LinearLayout child, View snackbar) {
        // For a snackbar 120 px tall that has slid halfway in (translationY 60), min(0, -60) lifts
        // the layout 60 px, and at full entry the lift becomes 120 px. The clamp at 0 keeps the
        // layout from being pushed down while the snackbar is still off screen.
        child.setTranslationY(Math.min(0, snackbar.getTranslationY() - snackbar.getHeight()));
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return isSnackbarDependent(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return translateForSnackbar(parent, child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, LinearLayout child, View dependency) {
        resetTranslation(parent, child, dependency);
    }
}
