package app.dialogs;

import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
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
        InputImage image = InputImage.a(bitmap, 0);

        TextRecognizer textRecognizer = TextRecognition.a(TextRecognizerOptions.c);
        Task<Text> textTask = textRecognizer.K(image);

        textTask.f(new OnSuccessListener<Text>() {
            @Override
            public void onSuccess(Text text) {
                // Stored before the empty check, so extractedText may hold an empty string when
                // nothing was found.
                extractedText = text.a();

                if (StringUtils.isNotEmpty(extractedText)) {
                    showMessage(text.a());
                } else {
                    showToastAndDismiss("No text found");
                }
            }
        }).d(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                showToastAndDismiss("Error extracting text");
            }
        });
    }

    private void showToastAndDismiss(String s) {
        Toasts.showToast(s);
        dismiss();
    }

    /**
     * The message view is made selectable so part of the text can be copied. The bitmap is loaded,
     * and OCR begins once it arrives.
     */
    @Override
    public void onContentReady() {
        TextView textView = getView().findViewById(R.id.abstract_alert_dialog_bottom_sheet_message);
        textView.setTextIsSelectable(true);
        Glide.u(RedditApplication.getAppContext())
                .e()
                .G0(getUrl())
                .Z(w2.c_2.IMMEDIATE)
                .y0(new u3.h_2<Bitmap>() {
                    @Override
                    public void i(@NonNull Bitmap resource, @Nullable v3.d_2<? super Bitmap> transition) {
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

    /**
     * extractedText stays null until recognition succeeds. A tap before then passes null to the
     * clipboard helper.
     */
    @Override
    public void onNeutralClick() {
        ContentHelper.copyToClipboardWithToast(extractedText, getContext());
        dismiss();
    }

    /**
     * Returning true marks this dialog as loading its content asynchronously.
     */
    @Override
    public boolean isAsyncLoading() {
        return true;
    }
}
