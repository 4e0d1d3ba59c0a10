/*
 * Arrow image that resets its rotation to 0° whenever a DrawerClosedEvent arrives. It receives the
 * event only between attach and detach, because it registers on attach and unregisters on detach.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.eventbus.Subscribe;
import model.DrawerClosedEvent;
import app.eventbus.Bus;

public class SectionIndicator extends AppCompatImageView {
    public SectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // SectionLinearLayout hides itself on the same event, so the arrow returns to its
        // unrotated state along with the hidden section.
        setRotation(0f);
    }
}
