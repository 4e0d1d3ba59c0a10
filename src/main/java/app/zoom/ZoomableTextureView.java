/*
 * Full screen video is drawn through a TextureView transform built from two matrices. baseMatrix
 * is recomputed from the view and video sizes and fits the stretched texture back to the video's
 * ratio; zoomMatrix holds the user's zoom and pan on top of it. Each change, whether a pinch, a
 * drag, a double tap that ZoomGestureListener turns into setScale, or a size change, ends in
 * applyMatrix, which composes drawMatrix, pulls the video back over the view and sets it as the
 * transform. getScale reads zoomMatrix alone, so 1 means fitted whatever the video's shape. Edge
 * keeping only works once setVideoSize has given a non-zero size.
 */
package app.zoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.gesture.PhotoView2;
import app.gesture.ZoomGestureListener;

/**
 * A TextureView for full screen video that keeps the video's aspect ratio inside the view (fit
 * centre) and, while zoomable, zooms with a pinch or double taps (ZoomGestureListener steps
 * through 1, 1.75 and 3) and pans the zoomed video with a drag. While zoomed in, the parent may
 * not take the gesture, so a drag pans instead of dismissing the viewer.
 */
public class ZoomableTextureView extends TextureView implements PhotoView2 {

    private static final float MINIMUM_SCALE = 1.0f;
    private static final float MEDIUM_SCALE = 1.75f;
    private static final float MAXIMUM_SCALE = 3.0f;
    /**
     * Length of an animated setScale, such as a double-tap zoom step.
     */
    private static final long ZOOM_DURATION_MS = 200;

    // Fits the video into the view; the user's zoom and pan go on top of it
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only gets uniform scales and translations, so its MSCALE_X is the zoom level; every scaling
     * path clamps it to 1..3.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * baseMatrix followed by zoomMatrix; rebuilt on each applyMatrix and handed to setTransform.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so a returned rect is overwritten by the next call.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch buffer for getScale, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private int videoWidth;
    private int videoHeight;
    private boolean zoomable = true;

    private PhotoView2.OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longPressListener;
    private ValueAnimator zoomAnimator;

    public ZoomableTextureView(Context context) {
        this(context, null);
    }

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming, which double taps
                // and long presses need.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size a drag is left unconsumed, and the parent is not blocked from
                // taking it.
                if (!zoomable || scaleDetector.isInProgress() || getScale() <= MINIMUM_SCALE) {
                    return false;
                }
                // The distances are from the previous event to this one, hence the minus: the
                // video follows the finger. applyMatrix then undoes any pan past the edges.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) {
                    longPressListener.onLongClick(ZoomableTextureView.this);
                }
            }
        });
        gestureDetector.setOnDoubleTapListener(new ZoomGestureListener(this));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomable) {
                    return false;
                }
                float factor = detector.getScaleFactor();
                // A bad factor would poison zoomMatrix for good, as every later step multiplies
                // into it.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Keep the pinch within the zoom steps
                float target = Math.max(MINIMUM_SCALE, Math.min(MAXIMUM_SCALE, scale * factor));
                // Scaling by the ratio about the pinch focus, rather than setting a scale, keeps
                // the pan. At scale 3 with factor 1.2 the target stays 3, the ratio is 1 and
                // nothing moves.
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * The video's own size, so it can be fitted into the view without stretching.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // The fit depends on both sizes, so it is rebuilt whichever changes; the user's zoom is
        // left as it is.
        updateBaseMatrix();
    }

    /**
     * Turning zoom off returns the video to its fitted size.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            cancelZoomAnimation();
            zoomMatrix.reset();
            applyMatrix();
        }
    }

    public void setOnPhotoTapListener(PhotoView2.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnPhotoLongPressListener(View.OnLongClickListener listener) {
        longPressListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. The scale detector goes first so isInProgress is current
        // when onScroll runs, and the second call sits left of the || so it is never skipped.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;

        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Releasing at the end of each gesture lets the parent intercept the next one
                // again.
                parent.requestDisallowInterceptTouchEvent(false);
            } else {
                // Zoomed in, or pinching: the gesture is ours
                parent.requestDisallowInterceptTouchEvent(getScale() > MINIMUM_SCALE || scaleDetector.isInProgress());
            }
        }
        // Anything neither detector took goes to the normal View handling.
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running zoom animation would otherwise keep calling zoomTo on a detached view.
        cancelZoomAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public ZoomableTextureView getZoomableView() {
        return this;
    }

    @Override
    public RectF getDisplayRect() {
        // Null before layout or before setVideoSize; applyMatrix then skips keeping the video in
        // view.
        if (getWidth() == 0 || getHeight() == 0 || videoWidth == 0 || videoHeight == 0) {
            return null;
        }
        displayRect.set(0, 0, getWidth(), getHeight());
        // Maps the whole view through drawMatrix: baseMatrix shrinks it to the fitted video,
        // zoomMatrix then zooms and pans that rect.
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    @Override
    public float getScale() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public float getMinimumScale() {
        return MINIMUM_SCALE;
    }

    @Override
    public float getMediumScale() {
        return MEDIUM_SCALE;
    }

    @Override
    public float getMaximumScale() {
        return MAXIMUM_SCALE;
    }

    @Override
    public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
        if (!zoomable) {
            return;
        }
        // The running animation is cancelled first, so a new double tap starts from wherever the
        // last one stopped.
        final float target = Math.max(MINIMUM_SCALE, Math.min(MAXIMUM_SCALE, scale));
        cancelZoomAnimation();

        if (!animate) {
            zoomTo(target, focalX, focalY);
            return;
        }

        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(ZOOM_DURATION_MS);
        zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame works out its step from the current scale, so the zoom ends exactly at target
        // even if a frame is dropped.
        zoomAnimator.addUpdateListener(animation -> zoomTo((float) animation.getAnimatedValue(), focalX, focalY));
        zoomAnimator.start();
    }

    @Override
    public PhotoView2.OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    /**
     * Taps on the video go to the photo-tap listener; no view-tap listener is used here.
     */
    @Override
    public PhotoView2.OnViewTapListener getOnViewTapListener() {
        return null;
    }

    private void zoomTo(float scale, float focalX, float focalY) {
        float current = getScale();
        // current is at least 1 because every scaling path clamps, so the ratio never divides by
        // zero.
        zoomMatrix.postScale(scale / current, scale / current, focalX, focalY);
        applyMatrix();
    }

    private void cancelZoomAnimation() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
    }

    /**
     * TextureView stretches its content over the whole view; the base matrix scales that back to
     * the video's ratio and centres it.
     */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (viewWidth > 0 && viewHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            float fit = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
            float fittedWidth = videoWidth * fit;
            float fittedHeight = videoHeight * fit;
            // TextureView has already stretched the frame over the view, so the scale is the
            // fitted size over the view size, not over the video size. For a 1920x1080 video in a
            // 1080x1920 view: fit = min(0.5625, 1.78) = 0.5625, fitted 1080x607.5, scale (1,
            // 0.316), then a move down by (1920 - 607.5) / 2 = 656.25.
            baseMatrix.setScale(fittedWidth / viewWidth, fittedHeight / viewHeight);
            baseMatrix.postTranslate((viewWidth - fittedWidth) / 2f, (viewHeight - fittedHeight) / 2f);
        }
        // The view or video may have no size yet; the matrix then stays identity and the transform
        // is still refreshed.
        applyMatrix();
    }

    /**
     * Keeps the zoomed video over the view: centred on an axis where it is smaller than the view,
     * with no gap at the edges where it is larger.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);

        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            if (rect.width() <= getWidth()) {
                // Shifts the rect so its left edge lands at half the spare width. Unzoomed, a rect
                // as wide as the view at left 0 gives dx = 0.
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                // Zoomed 2x in a 1080-wide view, the rect is 2160 wide; at left 100 this moves it
                // 100 back so no gap shows on the left.
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction goes into zoomMatrix, so it lasts through later pans and scales,
                // and drawMatrix is rebuilt from it.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(zoomMatrix);
            }
        }

        setTransform(drawMatrix);
        invalidate();
    }
}
