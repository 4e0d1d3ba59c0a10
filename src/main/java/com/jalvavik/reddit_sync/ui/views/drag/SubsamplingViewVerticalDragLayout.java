/*
 * Adapts a SubsamplingScaleImageView to the swipe-to-dismiss container. It forwards clicks and
 * long presses to the container's listeners and reports the scaled image's height and centred top,
 * which the container uses for the drag. The dismiss gesture needs both the dragEnabled flag,
 * which defaults to true, and a loaded image.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.media.dismiss.DismissableMediaView;
import app.media.dismiss.TapListener;
import app.media.dismiss.LongPressListener;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class SubsamplingViewVerticalDragLayout extends DismissableMediaView<SubsamplingScaleImageView> {
    private boolean dragEnabled = true;

    public SubsamplingViewVerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        addView(view = new SubsamplingScaleImageView(context));
    }

    @Override
    public void release() {
        getContentView().setVisibility(GONE);
        setVisibility(GONE);
        // The views are hidden before the image's resources are recycled.
        getContentView().recycle();
    }

    @Override
    public void setOnTapListener(TapListener listener) {
        getContentView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    @Override
    public int getViewHeight() {
        // Source height times current scale, e.g. a 2000-pixel-high source at scale 0.5 gives
        // 1000.
        return (int) (view.getSHeight() * view.getScale());
    }

    @Override
    public void setOnLongPressListener(LongPressListener listener) {
        getContentView().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongPress();
                }
                return true;
            }
        });
    }

    @Override
    public boolean isSwipeDismissEnabled() {
        // False until the image has loaded, whatever dragEnabled says.
        return dragEnabled && view.isImageLoaded();
    }

    @Override
    public int getViewTop() {
        // Assumes the image is centred vertically: a 1600-pixel view showing a 1000-pixel image
        // gives (1600 - 1000) / 2 = 300, plus the view's own top; integer division drops half
        // pixels.
        return (view.getHeight() - getViewHeight()) / 2 + view.getTop();
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }
}
