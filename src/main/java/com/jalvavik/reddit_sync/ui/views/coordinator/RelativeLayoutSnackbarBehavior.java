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

    /**
     * The parameter named LinearLayout is the RelativeLayout being moved.
     */
    public boolean isSnackbarDependent(CoordinatorLayout CoordinatorLayout, RelativeLayout LinearLayout, View View) {
        return View instanceof Snackbar.SnackbarLayout;
    }

    public boolean translateForSnackbar(CoordinatorLayout CoordinatorLayout, RelativeLayout LinearLayout, View snackbar) {
        // min keeps the offset at 0 or below, so the layout only moves up. A fully shown 150 px
        // snackbar gives -150.
        LinearLayout.setTranslationY(Math.min(0, snackbar.getTranslationY() - snackbar.getHeight()));
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout CoordinatorLayout, RelativeLayout LinearLayout, View View) {
        return isSnackbarDependent(CoordinatorLayout, LinearLayout, View);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout CoordinatorLayout, RelativeLayout LinearLayout, View View) {
        return translateForSnackbar(CoordinatorLayout, LinearLayout, View);
    }
}
