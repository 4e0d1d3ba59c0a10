/*
 * Forwards this app bar's lift-on-scroll elevation as an alpha ratio to two places: the toolbar
 * found by id after inflation, and the secondary status-bar paint of a parent
 * CustomCoordinatorLayout. The bar registers itself as its own lift listener, so every elevation
 * change during the lift animation reaches onUpdate.
 */
package com.jalvavik.reddit_sync.ui.views.transparent_status;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;

import app.util2.AppLog;

public class CustomAppBarLayout extends AppBarLayout implements AppBarLayout.LiftOnScrollListener {

    // Cached value
    public float appBarElevation = getResources().getDimension(R.dimen.design_appbar_elevation);

    // Toolbar
    private MaterialYouToolbar toolbar;

    public CustomAppBarLayout(Context context, AttributeSet attr) {
        super(context, attr);
        // Registered in the constructor so lift updates start flowing before inflation finishes;
        // until onFinishInflate runs, toolbar is null and only the parent receives alpha.
        addLiftOnScrollListener(this);
    }

    @Override
    public void onUpdate(float elevation, int backgroundColor) {
        // Ratio of the current elevation to the cached one: an elevation equal to half of
        // appBarElevation gives 0.5, and zero elevation gives 0.
        float alpha = elevation / appBarElevation;
        if (toolbar != null) {
            AppLog.logDebug("CALLED");
            toolbar.setOverlayAlpha(alpha);
        }

        // Only a direct parent of type CustomCoordinatorLayout is updated; any other parent is
        // skipped silently.
        if (getParent() instanceof CustomCoordinatorLayout) {
            ((CustomCoordinatorLayout) getParent()).setSecondaryAlpha(alpha);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast throws ClassCastException if the view with this id is not a MaterialYouToolbar;
        // a missing view leaves toolbar null, which onUpdate tolerates.
        toolbar = (MaterialYouToolbar) findViewById(R.id.toolbar);
    }

    // Ignores the requested value and always passes true
    @Override
    public void setLiftOnScroll(boolean lifted) {
        super.setLiftOnScroll(true);
    }

    protected MaterialYouToolbar getToolbar() {
        return toolbar;
    }

}
