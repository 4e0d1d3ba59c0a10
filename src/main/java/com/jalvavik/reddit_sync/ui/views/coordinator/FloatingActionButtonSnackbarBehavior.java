/*
 * Keeps a floating action button clear of a Snackbar inside a CoordinatorLayout. layoutDependsOn
 * marks each SnackbarLayout as a dependency, so every time that view moves or resizes,
 * onDependentViewChanged lifts the button by the snackbar's visible height. When the snackbar is
 * removed, the lift is undone. Both moves happen only while the button is enabled, so a disabled
 * button keeps whatever offset it had.
 */
package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.os.Build;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

public class FloatingActionButtonSnackbarBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    /**
     * CoordinatorLayout calls this constructor by reflection when the behavior is named in XML. It
     * reads no attributes.
     */
    public FloatingActionButtonSnackbarBehavior(Context context, AttributeSet attributeSet) {
    }

    public boolean isSnackbarDependent(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public void resetTranslation(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        // Only reset the translation if the fab is enabled
        if (fab.isEnabled()) {
            // On Lollipop and later the button eases back to rest over 100 ms with FastOutSlowIn,
            // and on older versions it jumps back at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fab.animate().translationY(0).setInterpolator(new FastOutSlowInInterpolator()).setDuration(100L);
            } else {
                fab.setTranslationY(0);
            }
        }
    }

    public boolean translateForSnackbar(CoordinatorLayout parent, FloatingActionButton fab, View snackbar) {
        // Only translate the fab if it is enabled
        if (fab.isEnabled()) {
            // A snackbar 144 px tall at rest (translationY 0) gives min(0, -144) = -144, which
            // lifts the button 144 px. While the snackbar is still sliding in at translationY 100,
            // the lift is -44. Once its translationY reaches 144 or more, the clamp holds the
            // button at 0, so it never moves downward.
            fab.setTranslationY(Math.min(0, snackbar.getTranslationY() - snackbar.getHeight()));
        }
        // True tells CoordinatorLayout that the child's position changed. It is returned even when
        // a disabled button was left alone.
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        return isSnackbarDependent(parent, fab, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        return translateForSnackbar(parent, fab, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        resetTranslation(parent, fab, dependency);
    }
}
