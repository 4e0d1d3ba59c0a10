/*
 * Adapts a zoomable photo view to the swipe-to-dismiss container. It creates the
 * ZoomablePhotoView, forwards tap and long-press events to the container's listeners, and reports
 * the photo's on-screen height and top from its display rectangle. The dismiss gesture is allowed
 * only while the photo view reports that it can zoom.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.media.dismiss.DismissableMediaView;
import app.media.dismiss.TapListener;
import app.media.dismiss.LongPressListener;

import photo.ZoomablePhotoView;

public class CustomPhotoViewVerticalDragLayout extends DismissableMediaView<ZoomablePhotoView> {
    public CustomPhotoViewVerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The superclass field view must be assigned before addContentView, because the getters
        // below read it directly.
        view = new ZoomablePhotoView(context);

        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addContentView(view);
    }

    @Override
    public void release() {
        getContentView().recycleDrawable();
        getContentView().setVisibility(GONE);
        setVisibility(GONE);
    }

    @Override
    public void setOnTapListener(TapListener listener) {
        // Taps on the photo and taps outside it both go to the same onTap callback; a null
        // listener makes taps do nothing.
        getContentView().setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View main, float large, float small) {
                if (listener != null) {
                    listener.onTap();
                }
            }

            @Override
            public void onOutsidePhotoTap() {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    @Override
    public int getViewHeight() {
        // The height of the drawn photo, not of the view, e.g. a display rectangle from top 100 to
        // bottom 700 gives 600.
        return (int) (view.getDisplayRect().bottom - view.getDisplayRect().top);
    }

    @Override
    public void setOnLongPressListener(LongPressListener listener) {
        getContentView().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongPress();
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public boolean isSwipeDismissEnabled() {
        return view.canZoom();
    }

    @Override
    public int getViewTop() {
        // The display rectangle is relative to the photo view, so the view's own top offset is
        // added to place it in this layout.
        return (int) (view.getDisplayRect().top + view.getTop());
    }
}
