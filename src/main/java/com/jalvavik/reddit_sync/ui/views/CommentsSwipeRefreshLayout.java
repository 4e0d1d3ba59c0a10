/*
 * A SwipeRefreshLayout with a grey spinner that counts as disabled while the device is offline and
 * places its spinner below the action bar. updateRefreshOffsets must be called with a context to
 * apply those offsets; until then the parent's defaults hold.
 */
package com.jalvavik.reddit_sync.ui.views;

import app.util.ConnectionUtils;
import app.util.DensityUtils;
import app.util.WindowSizes;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CommentsSwipeRefreshLayout extends SwipeRefreshLayout {
    protected boolean hasRefreshListener = false;

    public CommentsSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorSchemeColors(0xFF777777);
    }

    public void updateRefreshOffsets(Context context) {
        final int actionBarHeight = WindowSizes.getActionBarSize(context);

        // The spinner starts at the top edge and settles 20dp below the action bar: with a 168px
        // bar at 3x density it ends at 168 + 60 = 228px.
        setProgressViewOffset(false, 0, actionBarHeight + DensityUtils.dpToPx(20));
        setProgressViewEndTarget(false, actionBarHeight + DensityUtils.dpToPx(20));
        // A refresh needs a pull of twice the action bar height, 336px in that example.
        setDistanceToTriggerSync(WindowSizes.getActionBarSize(context) * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions from the parent's touch handling are swallowed
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            // The failed event is reported as consumed.
            return true;
        }
    }

    @Override
    public boolean isEnabled() {
        // Whatever setEnabled last set, pull-to-refresh is off whenever ConnectionUtils reports no
        // connection.
        return super.isEnabled() && ConnectionUtils.isConnected(getContext());
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);

        // Set on every call and never cleared.
        hasRefreshListener = true;
    }
}
