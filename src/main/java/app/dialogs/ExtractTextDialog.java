/*
 * Shows text read from an image by on-device OCR, with a button to copy it. In onContentReady,
 * Glide loads the getUrl() image as a bitmap, and extractText hands it to an ML Kit recognizer.
 * The result either fills the message view or ends the dialog with a toast. extractedText is
 * shared between the recognition callback and the copy button. isAsyncLoading returns true,
 * matching a message that is only set after both asynchronous steps finish.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.content.ContentHelper;
import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

public class ExtractTextDialog extends AbstractAlertDialogBottomSheet {
    String extractedText;

    /**
     * OCR runs on the bitmap asynchronously. Success with text shows it. Empty text or a failure
     * shows a toast and calls dismiss().
     */
    private void extractText(Bitmap bitmap) {
        // Rotation 0 tells ML Kit the bitmap is already upright.
        InputImage image = InputImage.fromBitmap(bitmap, 0);

        // A new recognizer is created on every call and closed in both the success and failure
        // listeners, so each extraction releases its own client.
        TextRecognizer textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        Task<Text> textTask = textRecognizer.process(image);

        textTask.addOnSuccessListener(new OnSuccessListener<Text>() {
            @Override
            public void onSuccess(Text text) {
                textRecognizer.close();
                extractedText = text.getText();

                // A null result and an empty string both take the toast-and-dismiss path.
                if (StringUtils.isNotEmpty(extractedText)) {
                    showMessage(text.getText());
                } else {
                    showToastAndDismiss("No text found");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                textRecognizer.close();
                showToastAndDismiss("Error extracting text");
            }
        });
    }

    private void showToastAndDismiss(String s) {
        Toasts.showToast(s);
        dismiss();
    }

    @Override
    public void onContentReady() {
        // Making the message selectable lets the user copy part of the text, not only all of it
        // through the neutral button.
        TextView textView = getView().findViewById(R.id.abstract_alert_dialog_bottom_sheet_message);
        textView.setTextIsSelectable(true);
        // The load is tied to the application context, not to this fragment, so the callback can
        // still arrive after the dialog has gone.
        Glide.with(RedditApplication.getAppContext())
                .asBitmap()
                .load(getUrl())
                .priority(Priority.IMMEDIATE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        extractText(resource);
                    }
                });

    }

    @Override
    public String getTitle() {
        return "Extracted text";
    }

    @Override
    public String getNeutralText() {
        return "Copy text";
    }

    @Override
    public void onNeutralClick() {
        // extractedText stays null until recognition succeeds.
        ContentHelper.copyToClipboardWithToast(extractedText, getContext());
        dismiss();
    }

    @Override
    public boolean isAsyncLoading() {
        return true;
    }
}
