/*
 * Turns taps on a PhotoView2 into its listener callbacks and scale changes. A confirmed single tap
 * inside the view's display rectangle goes to the photo-tap listener as a position relative to
 * that rectangle. A tap outside it calls the outside-tap callback, and any tap not consumed then
 * reaches the view-tap listener in raw coordinates. A double tap cycles the view's scale from
 * medium to maximum to minimum.
 */
package app.gesture;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.zoom.ZoomableTextureView;

public class ZoomGestureListener implements GestureDetector.OnDoubleTapListener {
    /**
     * May be null, in which case both tap handlers return false without acting.
     */
    private PhotoView2 view;

    public ZoomGestureListener(PhotoView2 photoView) {
        setView(photoView);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view == null) {
            return false;
        }

        ZoomableTextureView zoomableTextureView = view.getZoomableView();

        if (view.getOnPhotoTapListener() != null) {
            RectF displayRect = view.getDisplayRect();
            if (displayRect != null) {
                float xTap = e.getX();
                float yTap = e.getY();

                // A tap inside the rect is reported relative to its bounds
                if (displayRect.contains(xTap, yTap)) {
                    float xVid = xTap - displayRect.left;
                    float yVid = yTap - displayRect.top;
                    // Dividing by the size maps the left or top edge to 0 and the right or bottom
                    // edge to 1: with left 100 and width 400, a tap at x 300 gives 0.5.
                    xVid /= displayRect.width();
                    yVid /= displayRect.height();

                    view.getOnPhotoTapListener().onPhotoTap(zoomableTextureView, xVid, yVid);
                    // Returning here means the view-tap listener is skipped for taps inside the
                    // rect.
                    return true;
                } else {
                    view.getOnPhotoTapListener().onOutsidePhotoTap();
                }
            }
        }

        if (view.getOnViewTapListener() != null) {
            view.getOnViewTapListener().onViewTap(zoomableTextureView, e.getX(), e.getY());
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view == null) {
            return false;
        }

        try {
            // With minimum 1, medium 2 and maximum 3, a scale of 1.5 goes to 2, a scale of 2.5
            // goes to 3, and a scale of 3 returns to 1.
            float scale = view.getScale();
            float x = e.getX();
            float y = e.getY();

            // Step up to the medium, then the maximum scale, then back to the minimum
            if (scale < view.getMediumScale()) {
                view.setScale(view.getMediumScale(), x, y, true);
            } else if (scale >= view.getMediumScale() && scale < view.getMaximumScale()) {
                view.setScale(view.getMaximumScale(), x, y, true);
            } else {
                view.setScale(view.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e2) {
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public void setView(PhotoView2 photoView) {
        this.view = photoView;
    }
}
