// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper is not served
// here): shows a bitmap fitted to the view with a crop window over it. Dragging a corner or an edge
// resizes the window, dragging inside moves it; the window stays on the image and keeps a minimum
// size. getCropRect gives the window in bitmap pixels and getCroppedImage the bitmap cut to it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * This one View draws both the image and the crop window. The library's CropImageView is a
 * FrameLayout around an ImageView and a CropOverlayView. It also offers rotation, flipping, fixed
 * aspect ratio, an oval crop shape, zoom, and async loading and cropping, none of which exist
 * here.
 */
public class CropImageView extends View {

   public enum Guidelines {
      OFF,
      ON_TOUCH,
      ON
   }

   /**
    * The library's CropResult also gives the cropped bitmap, crop points, rotation, whole-image
    * rectangle and sample size. This one holds only the Uris, the error and the rectangle.
    */
   public static class CropResult {
      private final Uri originalUri;
      private final Uri uri;
      private final Exception error;
      private final Rect cropRect;

      CropResult(Uri originalUri, Uri uri, Exception error, Rect cropRect) {
         this.originalUri = originalUri;
         this.uri = uri;
         this.error = error;
         this.cropRect = cropRect;
      }

      public boolean isSuccessful() {
         return error == null;
      }

      public Uri getOriginalUri() {
         return originalUri;
      }

      public Uri getUri() {
         return uri;
      }

      public Exception getError() {
         return error;
      }

      public Rect getCropRect() {
         return cropRect;
      }
   }

   private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

   private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
   private final Paint dimPaint = new Paint();
   private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final Matrix imageMatrix = new Matrix();
   private final RectF imageRect = new RectF();
   private final RectF cropWindow = new RectF();
   private final float touchRadius;
   private final float minWindowSize;

   private Bitmap bitmap;
   private Guidelines guidelines = Guidelines.ON_TOUCH;
   private Rect pendingCropRect;
   private int dragMode = NONE;
   private float lastX, lastY;

   public CropImageView(Context context) {
      this(context, null);
   }

   public CropImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      touchRadius = dp(24);
      minWindowSize = dp(42);
      dimPaint.setColor(Color.argb(119, 0, 0, 0));
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setStrokeWidth(dp(3));
      borderPaint.setColor(Color.argb(170, 255, 255, 255));
      guidelinePaint.setStyle(Paint.Style.STROKE);
      guidelinePaint.setStrokeWidth(dp(1));
      guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
   }

   private float dp(float value) {
      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
   }

   public void setImageBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      layoutImage();
      invalidate();
   }

   public Bitmap getImageBitmap() {
      return bitmap;
   }

   public void setGuidelines(Guidelines guidelines) {
      this.guidelines = guidelines;
      invalidate();
   }

   public Guidelines getGuidelines() {
      return guidelines;
   }

   /**
    * Places the crop window on the given rectangle of the bitmap, in bitmap pixels.
    */
   public void setCropRect(Rect rect) {
      pendingCropRect = rect == null ? null : new Rect(rect);
      layoutImage();
      invalidate();
   }

   /**
    * The crop window in bitmap pixels, or null when there is no bitmap.
    */
   public Rect getCropRect() {
      if (bitmap == null) {
         return null;
      }
      if (imageRect.isEmpty()) {
         if (pendingCropRect != null) {
            return clampToBitmap(pendingCropRect);
         }
         int insetX = Math.round(bitmap.getWidth() * 0.1f);
         int insetY = Math.round(bitmap.getHeight() * 0.1f);
         return new Rect(insetX, insetY, bitmap.getWidth() - insetX, bitmap.getHeight() - insetY);
      }
      Matrix inverse = new Matrix();
      imageMatrix.invert(inverse);
      RectF mapped = new RectF(cropWindow);
      inverse.mapRect(mapped);
      return clampToBitmap(new Rect(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math.round(mapped.bottom)));
   }

   /**
    * The bitmap cut to the crop window, or null when there is no bitmap.
    */
   public Bitmap getCroppedImage() {
      Rect rect = getCropRect();
      if (rect == null || rect.isEmpty()) {
         return null;
      }
      return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
   }

   private Rect clampToBitmap(Rect rect) {
      Rect clamped = new Rect(rect);
      if (!clamped.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
         clamped.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
      }
      return clamped;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      Rect current = bitmap != null && !imageRect.isEmpty() ? getCropRect() : null;
      if (current != null && pendingCropRect == null) {
         pendingCropRect = current;
      }
      layoutImage();
   }

   // Fits the bitmap to the view (centre, keep aspect) and sets the crop window: the pending
   // rectangle if one was chosen, else the image inset by 10% on each side.
   private void layoutImage() {
      imageMatrix.reset();
      imageRect.setEmpty();
      int width = getWidth() - getPaddingLeft() - getPaddingRight();
      int height = getHeight() - getPaddingTop() - getPaddingBottom();
      if (bitmap == null || width <= 0 || height <= 0) {
         return;
      }
      RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
      RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
      imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
      imageMatrix.mapRect(imageRect, src);

      if (pendingCropRect != null) {
         RectF window = new RectF(clampToBitmap(pendingCropRect));
         imageMatrix.mapRect(window);
         cropWindow.set(window);
         pendingCropRect = null;
      } else {
         float insetX = imageRect.width() * 0.1f;
         float insetY = imageRect.height() * 0.1f;
         cropWindow.set(imageRect.left + insetX, imageRect.top + insetY, imageRect.right - insetX, imageRect.bottom - insetY);
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (bitmap == null || imageRect.isEmpty()) {
         return;
      }
      canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);

      // Dim the image outside the crop window
      canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropWindow.top, dimPaint);
      canvas.drawRect(imageRect.left, cropWindow.bottom, imageRect.right, imageRect.bottom, dimPaint);
      canvas.drawRect(imageRect.left, cropWindow.top, cropWindow.left, cropWindow.bottom, dimPaint);
      canvas.drawRect(cropWindow.right, cropWindow.top, imageRect.right, cropWindow.bottom, dimPaint);

      if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragMode != NONE)) {
         float thirdW = cropWindow.width() / 3;
         float thirdH = cropWindow.height() / 3;
         for (int i = 1; i < 3; i++) {
            canvas.drawLine(cropWindow.left + thirdW * i, cropWindow.top, cropWindow.left + thirdW * i, cropWindow.bottom, guidelinePaint);
            canvas.drawLine(cropWindow.left, cropWindow.top + thirdH * i, cropWindow.right, cropWindow.top + thirdH * i, guidelinePaint);
         }
      }
      // Only the border is drawn. The library also draws thicker marks at the window's corners.
      canvas.drawRect(cropWindow, borderPaint);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (!isEnabled() || bitmap == null || imageRect.isEmpty()) {
         return false;
      }
      float x = event.getX();
      float y = event.getY();
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            dragMode = findHandle(x, y);
            lastX = x;
            lastY = y;
            if (dragMode != NONE) {
               getParent().requestDisallowInterceptTouchEvent(true);
               invalidate();
               return true;
            }
            return false;
         case MotionEvent.ACTION_MOVE:
            if (dragMode != NONE) {
               drag(x - lastX, y - lastY);
               lastX = x;
               lastY = y;
               invalidate();
               return true;
            }
            return false;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            if (dragMode != NONE) {
               dragMode = NONE;
               getParent().requestDisallowInterceptTouchEvent(false);
               invalidate();
               return true;
            }
            return false;
         default:
            return dragMode != NONE;
      }
   }

   private int findHandle(float x, float y) {
      int mode = NONE;
      boolean nearX = x > cropWindow.left - touchRadius && x < cropWindow.right + touchRadius;
      boolean nearY = y > cropWindow.top - touchRadius && y < cropWindow.bottom + touchRadius;
      if (nearY && Math.abs(x - cropWindow.left) <= touchRadius) {
         mode |= LEFT;
      } else if (nearY && Math.abs(x - cropWindow.right) <= touchRadius) {
         mode |= RIGHT;
      }
      if (nearX && Math.abs(y - cropWindow.top) <= touchRadius) {
         mode |= TOP;
      } else if (nearX && Math.abs(y - cropWindow.bottom) <= touchRadius) {
         mode |= BOTTOM;
      }
      if (mode == NONE && cropWindow.contains(x, y)) {
         mode = MOVE;
      }
      return mode;
   }

   private void drag(float dx, float dy) {
      if (dragMode == MOVE) {
         dx = Math.max(imageRect.left - cropWindow.left, Math.min(imageRect.right - cropWindow.right, dx));
         dy = Math.max(imageRect.top - cropWindow.top, Math.min(imageRect.bottom - cropWindow.bottom, dy));
         cropWindow.offset(dx, dy);
         return;
      }
      // Only this on-screen minimum holds here. The library also keeps the window at least its
      // minimum result size in bitmap pixels, 40 by 40 by default.
      float minW = Math.min(minWindowSize, imageRect.width());
      float minH = Math.min(minWindowSize, imageRect.height());
      if ((dragMode & LEFT) != 0) {
         cropWindow.left = Math.max(imageRect.left, Math.min(cropWindow.right - minW, cropWindow.left + dx));
      }
      if ((dragMode & RIGHT) != 0) {
         cropWindow.right = Math.min(imageRect.right, Math.max(cropWindow.left + minW, cropWindow.right + dx));
      }
      if ((dragMode & TOP) != 0) {
         cropWindow.top = Math.max(imageRect.top, Math.min(cropWindow.bottom - minH, cropWindow.top + dy));
      }
      if ((dragMode & BOTTOM) != 0) {
         cropWindow.bottom = Math.min(imageRect.bottom, Math.max(cropWindow.top + minH, cropWindow.bottom + dy));
      }
   }
}
