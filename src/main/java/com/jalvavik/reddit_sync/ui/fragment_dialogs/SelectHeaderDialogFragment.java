/*
 * Shows an alert dialog that lets the user choose a header image from the gallery, crop it, or
 * switch to a bundled default, and previews the current choice. The field imageUri holds that
 * choice. The "uri" argument, a gallery result, a crop result and the Default button each replace
 * it and then call loadPreview, which queues an asynchronous decode into the preview view. Select
 * copies the content behind imageUri into a timestamped file in the public Pictures directory,
 * posts that file's path on the event bus as a HeaderSelectedEvent, and then dismisses the dialog.
 * ButterKnife binds the views inside onCreateDialog, so the bound fields and the edit and gallery
 * handlers exist only after that call.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import events.HeaderSelectedEvent;

import utils.DisplayUtils;
import utils.ImageUtils;
import utils.ContextUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import images.ImageCallback;
import images.ImageFileNames;
import images.ImageRequest;

import app.eventbus.Bus;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.common.Toasts;

import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class SelectHeaderDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = SelectHeaderDialogFragment.class.getSimpleName();

    @BindView(R.id.dialog_select_header_wrapper)
    RelativeLayout mWrapper;
    @BindView(R.id.dialog_select_image_preview)
    CustomImageView mPreview;

    /**
     * Current selection. It stays null until an argument, a gallery pick, a crop result or the
     * Default button sets it, and the edit button does nothing while it is null.
     */
    private Uri imageUri;

    /**
     * Passes the starting image through the fragment arguments, so it is present again when the
     * fragment is re-created; onCreateDialog reads it back under the same "uri" key.
     */
    public static SelectHeaderDialogFragment newInstance(String defaultUri) {
        SelectHeaderDialogFragment selectHeaderDialogFragment = new SelectHeaderDialogFragment();

        Bundle args = new Bundle();
        args.putString("uri", defaultUri);
        selectHeaderDialogFragment.setArguments(args);

        return selectHeaderDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relative layout wrapper
        @SuppressLint("InflateParams")
        View v = View.inflate(getActivity(), R.layout.dialog_select_header, null);

        // Binding has to run before the size changes below, because it is what assigns mWrapper
        // and mPreview. With an action bar of 56 and a status bar of 24, the wrapper height is 56
        // + 56 + 24 + 12 = 148. With a screen width of 1080 and an action bar of 147, the preview
        // width is min(1080 - 147, (int) (5.7 * 147)) = min(933, 837) = 837.
        ButterKnife.bind(this, v);

        // Calculate the height of the wrapper layout
        mWrapper.getLayoutParams().height =
                app.util.WindowSizes.getActionBarSize(getActivity())
                        + app.util.WindowSizes.getActionBarSize(getActivity())
                        + DisplayUtils.getStatusBarHeight(getActivity())
                        + DisplayUtils.getStatusBarHeight(getActivity()) / 2;

        // Adjust the width to fill the screen
        mPreview.getLayoutParams().width = Math.min(ImageUtils.getScreenWidth() - app.util.WindowSizes.getActionBarSize(getActivity()), (int) (5.7 * app.util.WindowSizes.getActionBarSize(getActivity())));

        // Create an alert dialog builder
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Header image")
                .setPositiveButton("Select", null)
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Default", null)
                .setView(v).create();

        // AlertDialog creates its buttons only when it is shown, so the listeners are attached
        // here. They are set directly on the buttons rather than through the builder so that
        // pressing Default does not dismiss the dialog, which builder listeners would do.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The current millisecond time is part of the name, so successive
                            // selections get distinct files instead of reusing one name.
                            File local = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    "header_" + System.currentTimeMillis());

                            // Copy the file
                            FileUtils.copyInputStreamToFile(getActivity().getContentResolver().openInputStream(imageUri), local);

                            // The event carries the copied file's path rather than imageUri, so
                            // listeners receive a local file path instead of a content URI.
                            Bus.getInstance().post(new HeaderSelectedEvent(local.getPath()));
                        } catch (Exception e) {
                            // Any exception from opening or copying is only logged: no event is
                            // posted, and execution still reaches the dismiss below.
                            AppLog.logError(e);
                        }

                        // Attempt to dismiss the dialog
                        try {
                            // Dismissal runs whether or not the copy succeeded, and its own try
                            // keeps a failure here from escaping the click handler.
                            dismiss();
                        } catch (Exception e) {
                            AppLog.logError(e);
                        }
                    }
                });

                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switches the selection to a bundled resource URI and refreshes the
                        // preview while the dialog stays open.
                        imageUri = Uri.parse(Uri.parse("android.resource://com.example.reddit_sync/2130837646").toString());
                        loadPreview();
                    }
                });
            }
        });

        // Resource URIs are parsed as given. Any other string is treated as a file path and
        // wrapped in a FileProvider content URI, so it can be opened through the content resolver
        // in the Select handler and passed to the cropper.
        if (getArguments().containsKey("uri")) {
            String uri = getArguments().getString("uri");

            if (uri.contains("android.resource")) {
                imageUri = Uri.parse(uri);
            } else {
                imageUri = FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.provider", new File(uri));
            }

            loadPreview();
        }

        return dialog;
    }

    @OnClick(R.id.dialog_select_image_button_edit)
    public void onEditButtonClicked() {
        // Only let the user edit if there's an image selected
        if (imageUri != null) {
            // The crop output goes to a new file from createCropUri. Because this fragment is
            // passed to start, the result comes back to this fragment's onActivityResult.
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(createCropUri())
                    .start(getContext(), this);
        }
    }

    @OnClick(R.id.dialog_select_image_button_gallery)
    public void onGalleryButtonClicked() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        photoPickerIntent.setType("image/*");

        // Request code 100 routes the picker's result to the first branch of onActivityResult.
        startActivityForResult(photoPickerIntent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 100) {
            // A result without an intent leaves the current image unchanged.
            if (intent == null) {
                return;
            }

            // Get the selected gallery image
            imageUri = Uri.parse(intent.getDataString());
            loadPreview();
        }

        // Result of the cropping screen
        if (requestCode == 203) {
            // Get the edited image
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);

            // If the image was successfully edited, update the preview
            if (resultCode == Activity.RESULT_OK) {
                // result.b() supplies the URI that becomes the new selection. The preview is
                // cleared first, so the old bitmap is not shown while the edited image loads.
                if (intent != null) {

                    mPreview.setImageBitmap(null);

                    imageUri = result.b();
                    loadPreview();
                }
            } else if (resultCode == 204) {
                // On this result code the selection and the preview stay as they were, and only a
                // toast reports the failure.
                Toasts.showToastText(getContext(), "Error editing image!");
            }
        }
    }

    /**
     * Requests a decode of imageUri bounded by the display's width and height and delivers the
     * bitmap through the callback. imageUri must be set before the call, because its toString is
     * taken here. The preview is blanked first, so the previous image does not remain while the
     * load is pending.
     */
    protected void loadPreview() {

        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        mPreview.setImageBitmap(null);

        RedditApplication.imageQueue.add(new ImageRequest("SelectHeaderDialogFragment", imageUri.toString(), true, w, h, false, new ImageCallback() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                // The decode completes later, so the view update is skipped when the activity is
                // already finishing.
                if (!ContextUtils.isActivityFinishing(getActivity())) {
                    mPreview.setImageBitmap(bitmap);
                }
            }
        }));
    }

    private Uri createCropUri() {

        // Each crop writes to a new timestamped file in the root of external storage, with the
        // name built by ImageFileNames.toFileName.
        File defaultFileForWritingCroppedImage = new File(Environment.getExternalStorageDirectory(), ImageFileNames.toFileName(Long.toString(System.currentTimeMillis())));

        // Uses the same FileProvider authority as onCreateDialog, so the crop activity receives a
        // content URI instead of a raw file path.
        Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.provider", defaultFileForWritingCroppedImage);

        return imageUri;
    }
}
