/*
 * Shows a single title line in a small preferences toolbar by inflating its layout into this
 * FrameLayout. The text colour comes from MonetColors when the view is built and again on each
 * theme change, so a title set through setTitle follows the current theme.
 */
package com.jalvavik.reddit_sync.sections.preferences.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;

import app.ui.common.MonetColors;

import themeListeners.ThemeAware;

public class PreferencesSmallSubredditToolbarView extends FrameLayout implements ThemeAware {
    private TextView titleView;

    public PreferencesSmallSubredditToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_preferences_small_subreddit_toolbar, this);
        titleView = findViewById(R.id.toolbar_title_small);
        applyTextColor();
    }

    private void applyTextColor() {
        titleView.setTextColor(MonetColors.primaryTextColor());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onThemeChanged() {
        applyTextColor();
    }
}
