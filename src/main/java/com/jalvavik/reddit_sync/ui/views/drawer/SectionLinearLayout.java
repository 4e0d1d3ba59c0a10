package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.eventbus.Produce;
import model.DrawerClosedEvent;
import text.EventBus;

/**
 * Vertical drawer section that hides itself on drawer close. Bus registration happens on attach,
 * so subclasses receive their events only while attached.
 */
public class SectionLinearLayout extends LinearLayout {
    public SectionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Produce
    public void onDrawerClosed(DrawerClosedEvent e) {
        setVisibility(GONE);
    }
}
