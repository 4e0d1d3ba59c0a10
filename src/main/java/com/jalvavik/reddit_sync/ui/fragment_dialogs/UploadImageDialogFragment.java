/*
 * Shows a dialog that takes one image, from the fragment arguments, the gallery or the camera,
 * previews it, lets the user crop it and uploads it to Imgur. imageUri is the shared state:
 * onCreateDialog, the gallery and camera results and the crop result write it, and the Upload and
 * Edit buttons read it and refuse to act while it is null. Picker and camera results come back
 * through onActivityResult under request codes 100 and 101, and crop results under the cropping
 * library's own code. A successful upload dismisses the dialog and passes the returned string to
 * the editor view stored by setEditorView, so that call must come before the upload finishes.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.imgur.upload.ImgurUnavailableError;
import app.imgur.upload.ImgurUploader;
import app.ui.common.DialogThemes;
import app.ui.common.ProgressDialogFactory;
import app.ui.common.Toasts;
import app.util2.AppLog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.buttons.upload.CameraButton;
import com.jalvavik.reddit_sync.ui.views.editor.EditorView;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.appcompat.app.AppCompatDialogFragment;

import imagecache.ImageUriFactory;

public class UploadImageDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = UploadImageDialogFragment.class.getSimpleName();

    /**
     * These view fields are filled by ButterKnife.bind in onCreateDialog and are null before it
     * runs.
     */
    @BindView(R.id.dialog_upload_image_indicator)
    ImageView mImageIndicator;

    @BindView(R.id.dialog_upload_image_button_camera)
    CameraButton mCameraButton;

    @BindView(R.id.dialog_upload_image_button_wrapper)
    LinearLayout mButtonWrapper;

    @BindView(R.id.dialog_upload_image_preview)
    CustomImageView mPreview;

    /**
     * The image that Upload and Edit act on. It is null until the arguments, the gallery, the
     * camera or the crop screen supply one, and each new result replaces it.
     */
    private Uri imageUri;
    /**
     * Output file given to the camera, recorded before launch because the result for request 101
     * is read from this URI and not from the returned intent.
     */
    private Uri cameraUri;
    /**
     * Receives the uploaded image's URL. If it stays null, a successful upload only dismisses the
     * dialog.
     */
    private EditorView editorView;

    /**
     * Hides the gallery and camera buttons and loads the URI into the preview. Glide is given the
     * application context, so the load is tied to the application's lifecycle rather than the
     * fragment's.
     */
    private void showImage(Uri uri) {
        // Hide the button wrapper
        mButtonWrapper.setVisibility(View.GONE);

        // Load the bitmap in
        Glide.with(RedditApplication.getAppContext())
                .load(uri)
                .into(mPreview);
    }

    /**
     * Chooses the title in getTitle. Only 0 and 1 are valid; it is read from the arguments in
     * onCreateDialog.
     */
    private int mode;

    /**
     * Always stores mode 0, so every dialog built here is titled for a single upload. Either
     * argument may be null. Without a uri the picker buttons stay visible, and mime is used only
     * to test for image/gif.
     */
    public static UploadImageDialogFragment newInstance(@Nullable Uri uri, @Nullable String mimeType) {
        UploadImageDialogFragment uploadImageDialogFragment = new UploadImageDialogFragment();

        Bundle args = new Bundle();
        args.putInt("mode", 0);

        if (uri != null) {
            args.putString("uri", uri.toString());
        }
        if (mimeType != null) {
            args.putString("mime", mimeType);
        }

        uploadImageDialogFragment.setArguments(args);

        return uploadImageDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must not be null, so the dialog has to be created through newInstance or be
        // given equivalent arguments.
        mode = getArguments().getInt("mode");

        // Create the view
        View view = View.inflate(getActivity(), R.layout.dialog_upload_image, null);
        // Binds the annotated view fields and the camera and gallery click handlers to this
        // layout; this must happen before any of those views are used below or in showImage.
        ButterKnife.bind(this, view);

        // Get the XML view and inflate it into the upload dialog
        final AlertDialog dialog = DialogThemes.createThemedBuilder(getContext())
                .setTitle(getTitle())
                .setPositiveButton("Upload", null)
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Edit", null)
                .setView(view)
                .create();

        // Set the upload button callback
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The builder gave all three buttons null listeners. The real ones are set here on
                // the shown dialog's buttons, so tapping Upload or Edit does not dismiss the
                // dialog on its own, while Cancel keeps the builder's default dismissal.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadImage();
                    }
                });

                // Edit opens the crop screen on the current image with guidelines on and writes
                // the output to a fresh temporary URI. The result returns to this fragment's
                // onActivityResult.
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageUri == null) {
                            Toasts.showToastText(getActivity(), "No image selected");
                            return;
                        }

                        try {
                            CropImage
                                    .activity(imageUri)
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .setOutputUri(ImageUriFactory.createTempImageUri())
                                    .start(getContext(), UploadImageDialogFragment.this);
                        } catch (Exception e) {
                            Toasts.showToast("Error loa");
                            AppLog.logError(e);
                        }
                    }
                });
            }
        });

        // Check if we have an image URI passed in
        if (getArguments().containsKey("uri")) {
            // An image passed in at creation skips the picker: imageUri is set, the buttons are
            // hidden and the preview is loaded straight away.
            String uriString = getArguments().getString("uri");
            imageUri = Uri.parse(uriString);

            // Calling equalsIgnoreCase on the literal stays null-safe when no mime type was
            // passed.
            if ("image/gif".equalsIgnoreCase(getArguments().getString("mime"))) {
                // For a GIF, a play bitmap from the application is shown as an indicator. asBitmap
                // below decodes one still frame, so the GIF itself is previewed as a static image.
                mImageIndicator.setImageBitmap(RedditApplication.playGifBitmap);
            }

            // Hide the button wrapper
            mButtonWrapper.setVisibility(View.GONE);

            // Load the image in
            Glide.with(RedditApplication.getAppContext())
                    .asBitmap()
                    .load(uriString)
                    .into(mPreview);
        }

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result. The result code is not checked; only a missing intent stops it.
        if (requestCode == 100) {
            if (data == null) return;
            imageUri = Uri.parse(data.getDataString());
            showImage(imageUri);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && cameraUri != null) {
            // Camera result. It needs RESULT_OK and a recorded output URI.
            imageUri = cameraUri;
            // Tells observers of the URI that its content changed, because the file was written by
            // the camera activity.
            getActivity().getContentResolver().notifyChange(imageUri, null);
            showImage(imageUri);
        }

        // This is checked separately from the branches above because the crop library reports its
        // results under its own request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                // Clears the old bitmap before the cropped image loads.
                mPreview.setImageBitmap(null);
                // The cropped image's URI replaces imageUri, so a later Upload sends the cropped
                // version.
                imageUri = result.getUri();
                showImage(imageUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toasts.showToastText(getContext(), "Error editing image!");
            }
        }
    }

    /**
     * Does nothing once the dialog is gone, so a late response neither dismisses again nor reaches
     * the editor.
     */
    public void onUploadSuccess(String url) {
        if (getDialog() != null) {
            getDialog().dismiss();

            // If the editor view isn't null, give it the string
            if (editorView != null) {
                editorView.showInsertImageDialog(url);
            }
        }
    }

    /**
     * Shows an indeterminate spinner and uploads imageUri through ImgurUploader. Both callbacks
     * act only while that spinner is still showing, and they dismiss it first. On success the
     * response string goes to onUploadSuccess. An ImgurUnavailableError shows its own message, and
     * any other error shows a generic one.
     */
    public void uploadImage() {
        if (imageUri == null) {
            Toasts.showToastText(getActivity(), "No image selected");
            return;
        }

        // Set up a progress dialog just in case this is taking a while
        final ProgressDialog progressDialog = ProgressDialogFactory.createProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Uploading...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // Upload it
        ImgurUploader.upload(getActivity(), imageUri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hide the progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Any exception from dismissing the spinner or from onUploadSuccess is logged
                    // and swallowed.
                    try {
                        progressDialog.dismiss();

                        onUploadSuccess(response);
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ImgurUnavailableError) {
                    try {
                        // Hide the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                            Toasts.showToastText(getActivity(), error.getMessage());
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                } else {
                    try {
                        // Hide the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                            Toasts.showToastText(getActivity(), "Failed to upload image");
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
            }
        });
    }

    /**
     * Mode 1 gives a selection title, and any other mode throws a RuntimeException, so an unknown
     * mode fails as soon as the dialog is created.
     */
    String getTitle() {
        switch (mode) {
            case 0:
                return "Upload single image";
            case 1:
                return "Select image";
            default:
                throw new RuntimeException("Unsupported mode: " + mode);
        }
    }

    @OnClick(R.id.dialog_upload_image_button_camera)
    public void onCameraButtonClicked() {
        // Launch the camera
        try {
            // Asks a camera app to write its image to a fresh temporary URI. Any failure,
            // including when no app can handle the intent, shows a toast and is logged.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final Uri outputFileUri = ImageUriFactory.createTempImageUri();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            // setFlags replaces all flags and addFlags then adds write access, so both the read
            // and write grants for the output URI are present.
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Recorded just before launch so that request 101 can adopt this URI when the camera
            // returns.
            cameraUri = outputFileUri;
            startActivityForResult(cameraIntent, 101);
        } catch (Exception e) {
            Toasts.showToast("Error starting camera");
            AppLog.logError(e);
        }
    }

    /**
     * Opens a content picker filtered to image MIME types; the choice comes back as request 100.
     */
    @OnClick(R.id.dialog_upload_image_button_gallery)
    public void onGalleryButtonClicked() {
        // Launch the gallery
        Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        mediaIntent.setType("image/*");
        startActivityForResult(mediaIntent, 100);
    }

    /**
     * The reference is kept for onUploadSuccess and may be replaced at any time.
     */
    public void setEditorView(EditorView editorView) {
        // Store the editor view for reference later
        this.editorView = editorView;
    }
}
