// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper is not served here):
// starts CropImageActivity for an image and reads back its result. The activity crops the bitmap to
// the rectangle the user chose and writes it to the output Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public final class CropImage {
   public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
   public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

   public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
   public static final String CROP_IMAGE_EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
   public static final String CROP_IMAGE_EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
   public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

   private CropImage() {
   }

   public static ActivityBuilder activity(Uri uri) {
      return new ActivityBuilder(uri);
   }

   public static ActivityResult getActivityResult(Intent data) {
      return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
   }

   /**
    * Only the guidelines and the output Uri can be set here. The library's builder fills a whole
    * CropImageOptions, with aspect ratio, crop shape, output format and quality among many other
    * settings.
    */
   public static final class ActivityBuilder {
      private final Uri source;
      private Uri outputUri;
      private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

      private ActivityBuilder(Uri source) {
         this.source = source;
      }

      public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
         this.guidelines = guidelines;
         return this;
      }

      public ActivityBuilder setOutputUri(Uri outputUri) {
         this.outputUri = outputUri;
         return this;
      }

      public Intent getIntent(Context context) {
         Intent intent = new Intent(context, CropImageActivity.class);
         intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
         intent.putExtra(CROP_IMAGE_EXTRA_OUTPUT, outputUri);
         intent.putExtra(CROP_IMAGE_EXTRA_GUIDELINES, guidelines.name());
         return intent;
      }

      public void start(Context context, Fragment fragment) {
         fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
      }
   }

   /**
    * Parcels only the two Uris, the error and the crop rectangle. The library's result also
    * parcels crop points, rotation, the whole-image rectangle and the sample size.
    */
   public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {
      public ActivityResult(Uri originalUri, Uri uri, Exception error, Rect cropRect) {
         super(originalUri, uri, error, cropRect);
      }

      private ActivityResult(Parcel in) {
         super(in.readParcelable(Uri.class.getClassLoader()),
               in.readParcelable(Uri.class.getClassLoader()),
               (Exception) in.readSerializable(),
               in.readParcelable(Rect.class.getClassLoader()));
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeParcelable(getOriginalUri(), flags);
         dest.writeParcelable(getUri(), flags);
         dest.writeSerializable(getError());
         dest.writeParcelable(getCropRect(), flags);
      }

      @Override
      public int describeContents() {
         return 0;
      }

      public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
         @Override
         public ActivityResult createFromParcel(Parcel in) {
            return new ActivityResult(in);
         }

         @Override
         public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
         }
      };
   }
}
