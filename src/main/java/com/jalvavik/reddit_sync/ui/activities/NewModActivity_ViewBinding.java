/*
 * Binds bottomNavigation on a NewModActivity to the view with id bottom_navigation, and
 * findRequiredViewAsType fails if that view is absent or of another type; unbind nulls both the
 * field and the stored target.
 */
package com.jalvavik.reddit_sync.ui.activities;

import androidx.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

public class NewModActivity_ViewBinding implements Unbinder {
    private NewModActivity target;

    @UiThread
    public NewModActivity_ViewBinding(NewModActivity target, View source) {
        this.target = target;

        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        NewModActivity target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomNavigation = null;
    }
}
