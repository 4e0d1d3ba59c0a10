// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper is not served
// here): shows the source image in a CropImageView with Cancel and Crop buttons. Crop cuts the bitmap
// to the chosen rectangle, writes it as JPEG to the output Uri (a new cache file when none was given)
// and returns RESULT_OK with a CropImage.ActivityResult; a failure returns
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error, and Cancel or Back returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
   private static final int MAX_SIDE = 4096;

   private CropImageView cropImageView;
   private Uri sourceUri;
   private Uri outputUri;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Intent intent = getIntent();
      sourceUri = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
      outputUri = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OUTPUT);
      String guidelines = intent.getStringExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES);

      LinearLayout root = new LinearLayout(this);
      root.setOrientation(LinearLayout.VERTICAL);
      root.setBackgroundColor(Color.BLACK);

      cropImageView = new CropImageView(this);
      if (guidelines != null) {
         cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines));
      }
      root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

      // Only Cancel and Crop are offered, as plain buttons. The library's activity shows crop,
      // rotate and flip actions in its options menu.
      LinearLayout buttons = new LinearLayout(this);
      buttons.setOrientation(LinearLayout.HORIZONTAL);
      buttons.setGravity(Gravity.END);
      Button cancel = new Button(this);
      cancel.setText(android.R.string.cancel);
      cancel.setOnClickListener(v -> setResultCancel());
      Button crop = new Button(this);
      crop.setText("Crop");
      crop.setOnClickListener(v -> cropImage());
      buttons.addView(cancel);
      buttons.addView(crop);
      root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

      setContentView(root);

      // The image is decoded here on the main thread, where the library loads it on a background
      // task.
      try {
         cropImageView.setImageBitmap(decodeSampled(sourceUri));
      } catch (Exception e) {
         finishWithResult(null, e);
      }
   }

   public CropImageView getCropImageView() {
      return cropImageView;
   }

   @Override
   public void onBackPressed() {
      setResultCancel();
   }

   /**
    * Crops the image to the chosen rectangle, saves it to the output Uri and finishes.
    */
   public void cropImage() {
      // Cropping and writing the JPEG also run on the main thread. The library does both on a
      // background task and finishes from its callback.
      Bitmap cropped = cropImageView.getCroppedImage();
      if (cropped == null) {
         finishWithResult(null, new IllegalStateException("No image to crop"));
         return;
      }
      try {
         Uri target = outputUri;
         if (target == null) {
            target = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
         }
         try (OutputStream out = "file".equals(target.getScheme())
               ? new FileOutputStream(target.getPath())
               : getContentResolver().openOutputStream(target)) {
            if (out == null) {
               throw new IOException("Cannot write to " + target);
            }
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
         }
         finishWithResult(target, null);
      } catch (Exception e) {
         finishWithResult(null, e);
      }
   }

   private void finishWithResult(Uri resultUri, Exception error) {
      // This rectangle is in pixels of the decoded, possibly downsampled bitmap. The library
      // reports it in pixels of the original image.
      Rect cropRect = cropImageView.getCropRect();
      CropImage.ActivityResult result = new CropImage.ActivityResult(sourceUri, resultUri, error, cropRect);
      Intent data = new Intent();
      data.putExtras(getIntent());
      data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
      setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
      finish();
   }

   private void setResultCancel() {
      setResult(RESULT_CANCELED);
      finish();
   }

   // Reads the image, halving its size until both sides fit MAX_SIDE.
   private Bitmap decodeSampled(Uri uri) throws IOException {
      if (uri == null) {
         throw new IOException("No image to crop");
      }
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      bounds.inJustDecodeBounds = true;
      try (InputStream in = getContentResolver().openInputStream(uri)) {
         BitmapFactory.decodeStream(in, null, bounds);
      }
      int sample = 1;
      while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
         sample *= 2;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = sample;
      Bitmap bitmap;
      try (InputStream in = getContentResolver().openInputStream(uri)) {
         bitmap = BitmapFactory.decodeStream(in, null, options);
      }
      if (bitmap == null) {
         throw new IOException("Failed to decode image: " + uri);
      }
      return bitmap;
   }
}
