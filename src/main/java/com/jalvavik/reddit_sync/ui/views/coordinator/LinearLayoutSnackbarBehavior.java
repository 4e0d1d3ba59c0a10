package com.jalvavik.reddit_sync.ui.views.coordinator;

import android.content.Context;
import android.os.Build;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutSnackbarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    public LinearLayoutSnackbarBehavior(Context context, AttributeSet attributeSet) {
    }

    /**
     * Parameter names shadow their types, so LinearLayout and View in these methods refer to the
     * arguments, not the classes.
     */
    public boolean isSnackbarDependent(CoordinatorLayout CoordinatorLayout, LinearLayout LinearLayout, View View) {
        return View instanceof Snackbar.SnackbarLayout;
    }

    public void resetTranslation(CoordinatorLayout CoordinatorLayout, LinearLayout LinearLayout, View View) {
        // API 21 and up slides back over 100 ms; older versions jump straight to 0.
        if (Build.VERSION.SDK_INT >= 21) {
            LinearLayout.animate().translationY(0).setInterpolator(new FastOutSlowInInterpolator()).setDuration(100L);
        } else {
            LinearLayout.setTranslationY(0);
        }
    }

    public boolean translateForSnackbar(CoordinatorLayout CoordinatorLayout, LinearLayout LinearLayout, View snackbar) {
        // Unlike the fab behavior there is no enabled check, so the layout always follows the
        // snackbar. Height 120 with translation 40 gives -80.
        LinearLayout.setTranslationY(Math.min(0, snackbar.getTranslationY() - snackbar.getHeight()));
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout CoordinatorLayout, LinearLayout LinearLayout, View View) {
        return isSnackbarDependent(CoordinatorLayout, LinearLayout, View);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout CoordinatorLayout, LinearLayout LinearLayout, View View) {
        return translateForSnackbar(CoordinatorLayout, LinearLayout, View);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout CoordinatorLayout, LinearLayout LinearLayout, View View) {
        resetTranslation(CoordinatorLayout, LinearLayout, View);
    }
}
