package app.gesture;

import android.graphics.RectF;
import android.view.View;

import app.zoom.ZoomableTextureView;

/**
 * A zoomable video surface as ZoomGestureListener drives it: the zoom steps (minimum, medium,
 * maximum), the current zoom, where the video sits on screen, and the listeners told of taps.
 * Scales are relative to the video fitted in the view, so the minimum is 1.
 */
public interface PhotoView2 {

    ZoomableTextureView getZoomableView();

    /**
     * The video's rect in view coordinates after fitting and zooming; null before its size is
     * known.
     */
    RectF getDisplayRect();

    float getScale();

    float getMinimumScale();

    float getMediumScale();

    float getMaximumScale();

    /**
     * Zooms to scale around the focal point (view coordinates), animated or at once.
     */
    void setScale(float scale, float focalX, float focalY, boolean animate);

    OnPhotoTapListener getOnPhotoTapListener();

    OnViewTapListener getOnViewTapListener();

    /**
     * Told of single taps on the video (x and y from 0 to 1 across the video) and beside it.
     */
    interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /**
     * Told of single taps anywhere on the view, in view coordinates.
     */
    interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
