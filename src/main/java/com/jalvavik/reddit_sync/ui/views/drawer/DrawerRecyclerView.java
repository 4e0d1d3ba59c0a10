/*
 * A RecyclerView for the drawer that, on a theme change, throws away its attached and pooled views
 * and asks the adapter to rebind, so every row is recreated with the new theme.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import themeListeners.ThemeAware;

public class DrawerRecyclerView extends RecyclerView implements ThemeAware {
    @SuppressLint("RestrictedApi")
    public DrawerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeChanged() {
        // Removing the children and clearing the pool keeps views styled for the old theme from
        // being reused. notifyDataSetChanged then rebuilds the rows, and is skipped when there is
        // no adapter.
        removeAllViewsInLayout();
        removeAllViews();
        if (getRecycledViewPool() != null) {
            getRecycledViewPool().clear();
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
