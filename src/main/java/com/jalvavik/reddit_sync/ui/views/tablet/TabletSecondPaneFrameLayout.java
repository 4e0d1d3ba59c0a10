/*
 * Shows its contents only on tablets and is otherwise GONE, taking no layout space; visibility is
 * decided once, when inflated from XML.
 */
package com.jalvavik.reddit_sync.ui.views.tablet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.DeviceUtils;

public class TabletSecondPaneFrameLayout extends FrameLayout {
    public TabletSecondPaneFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (DeviceUtils.isTablet()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
