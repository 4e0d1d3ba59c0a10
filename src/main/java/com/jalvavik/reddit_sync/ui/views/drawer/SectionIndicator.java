package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.eventbus.Produce;
import model.DrawerClosedEvent;
import text.EventBus;

/**
 * Arrow icon whose rotation is reset to 0 on every drawer close. It listens on the event bus only
 * while attached to a window.
 */
public class SectionIndicator extends AppCompatImageView {
    public SectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        setRotation(0f);
    }
}
