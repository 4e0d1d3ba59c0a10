/*
 * A video surface that fits the video to its aspect ratio through the TextureView transform, with
 * optional pan and zoom stacked on top. setVideoSize computes baseMatrix from the view size and
 * the video size. It runs again from onSizeChanged and setZoomable, so the fit follows changes to
 * either size. applyMatrix combines baseMatrix with a matrix passed in, stores the result in
 * drawMatrix and applies it. The two listener setters do nothing until setZoomable has created
 * attacher.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import uk.co.senab.photoview.b_2;

public class CustomTextureView extends TextureView {

    private b_2 attacher;

    int videoWidth, videoHeight;

    // Zoom matrices
    Matrix baseMatrix = new Matrix();
    Matrix drawMatrix = new Matrix();

    // Size of the video once scaled to fit the view
    public float scaledWidth;
    public float scaledHeight;

    public CustomTextureView(Context context) {
        super(context);
        init();
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With a zero video size, the base matrix stays the identity and the scaled size equals
        // the view size.
        setVideoSize(0, 0);
    }

    public void setZoomable(boolean enabled) {
        attacher = new b_2(this, enabled);
        // The stored video size is applied again, and that pass ends by calling into the new
        // attacher.
        setVideoSize(videoWidth, videoHeight);
    }

    public void setMatrixChangeListener(b_2.c_2 matrixChangeListener) {
        if (attacher != null) {
            attacher.a(matrixChangeListener);
        }
    }

    public void setAttacherLongClickListener(OnLongClickListener onLongClickListener) {
        if (attacher != null) {
            attacher.a(onLongClickListener);
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;

        // Base matrix scales the video to keep its aspect ratio
        baseMatrix.reset();

        // If a video size is 0 these ratios are infinite or NaN, but they are used only in the
        // branches where both sizes are non-zero.
        float screenRatioX = ((float) getWidth()) / videoWidth;
        float screenRatioY = ((float) getHeight()) / videoHeight;

        if (videoWidth == 0 || videoHeight == 0) {
            // No video size known yet; keep the identity base matrix.
            scaledWidth = getWidth();
            scaledHeight = getHeight();
        } else if (videoWidth * getHeight() < getWidth() * videoHeight) {
            scaledWidth = videoWidth * screenRatioY;
            scaledHeight = getHeight();
            float screenWidth = getWidth();
            float fillWidth = scaledWidth / screenWidth;
            // The texture fills the view by default, so shrinking x by this ratio brings back the
            // video's shape. The scale is around the origin, so the video sits at the left edge.
            baseMatrix.setScale(fillWidth, 1);
        } else {
            scaledWidth = getWidth();
            scaledHeight = videoHeight * screenRatioX;
            float screenHeight = getHeight();
            float fillHeight = scaledHeight / screenHeight;
            baseMatrix.setScale(1, fillHeight);
        }

        setTransform(baseMatrix);
        invalidate();

        // Update the attacher
        if (attacher != null) {
            attacher.k();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits with the stored video size, because before the first layout getWidth and
        // getHeight are 0.
        setVideoSize(videoWidth, videoHeight);
    }

    public Matrix applyMatrix(Matrix matrix) {
        // Reset with the base matrix
        drawMatrix.reset();
        drawMatrix.set(baseMatrix);

        // Stack any necessary translations on top (pan/zoom)
        drawMatrix.postConcat(matrix);

        // Apply and ensure an inval is called
        setTransform(drawMatrix);
        invalidate();

        // Return the combined matrix
        return drawMatrix;
    }

    public float getScaledWidth() {
        return scaledWidth;
    }

    public float getScaledHeight() {
        return scaledHeight;
    }
}
