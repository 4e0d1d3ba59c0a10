/*
 * Vertical container for a collapsible drawer section. It is registered on the bus while attached
 * and sets itself GONE whenever a DrawerClosedEvent arrives, so it is hidden the next time the
 * drawer opens. Subclasses such as AccountSectionLinearLayout inherit this registration.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.eventbus.Subscribe;
import model.DrawerClosedEvent;
import app.eventbus.Bus;

public class SectionLinearLayout extends LinearLayout {
    public SectionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set after super has applied the XML attributes, so vertical orientation overrides any
        // orientation given in layout XML.
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Bus.getInstance().unregister(this);
    }

    @Subscribe
    public void onDrawerClosed(DrawerClosedEvent e) {
        setVisibility(GONE);
    }
}
