/*
 * Bottom-sheet dialog that shows theme text and a preview, and on confirm shares an image of that
 * preview. onContentReady inflates the layout, keeps the preview view and fills a rounded text
 * view with getUrl()'s text. sharePreview later snapshots the preview, writes it as a JPEG on a
 * background thread and broadcasts it for sharing.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.jobs.media.AbstractDownloadMediaJob;
import com.jalvavik.reddit_sync.receiver.download.ShareReceiver;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.preferences.ThemePreferencePreview;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;

import app.util.DensityUtils;
import app.util.TypefaceManager;

import app.util2.AppLog;

public class ThemeExportDialog extends AbstractAlertDialogBottomSheet {

    /**
     * Set in onContentReady; sharePreview uses it, so it cannot run before the content is ready.
     */
    ThemePreferencePreview preview;

    @Override
    public void onContentReady() {
        super.onContentReady();
        this.addContentLayout(R.layout.fragment_export_theme);

        preview = getView().findViewById(R.id.fragment_export_theme_text_preview);

        TextView textView = getView().findViewById(R.id.fragment_export_theme_text);
        textView.setText(getUrl());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        textView.setTypeface(TypefaceManager.getTypeface(15));
        textView.setBackgroundColor(MonetColors.inputColor());

        // The outline provider together with setClipToOutline clips the text view's background to
        // a rectangle with 12dp rounded corners that follows the view's current size.
        textView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
            }
        });
        textView.setClipToOutline(true);
    }

    public void sharePreview() {
        preview.setDrawingCacheEnabled(true);
        preview.buildDrawingCache();
        Bitmap cacheBitmap = preview.getDrawingCache();

        if (cacheBitmap != null) {
            // Copies the cached bitmap into an independent immutable ARGB_8888 bitmap so the
            // background thread does not work on the view's own cache.
            final Bitmap snapshot = cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
            new Thread() {
                public void run() {
                    try {
                        File dir = new File(RedditApplication.getAppContext().getExternalCacheDir(), "shared");
                        if (!dir.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            dir.mkdirs();
                        }
                        // The name comes from the current time in milliseconds, so each share
                        // writes a new file into the external cache's "shared" folder.
                        File jpg = new File(dir, System.currentTimeMillis() + ".jpg");
                        FileOutputStream out = new FileOutputStream(jpg);
                        try {
                            snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }

                        // A second file with a fresh timestamp receives a copy of the JPEG, and
                        // that copy is the one exposed through FileProvider and shared.
                        File toShare = new File(RedditApplication.getAppContext().getExternalCacheDir(), "shared/" + System.currentTimeMillis() + ".jpg");

                        FileUtils.copyFile(jpg, toShare);
                        Uri uriToImage = FileProvider.getUriForFile(RedditApplication.getAppContext(), "com.example.reddit_sync.provider", toShare);

                        // Broadcasts the content URI, typed as a JPEG, to ShareReceiver together
                        // with getUrl()'s text.
                        ShareReceiver.broadcastShare(new AbstractDownloadMediaJob.DownloadedMedia(getUrl(), uriToImage, "image/jpeg"));
                    } catch (Exception e) {
                        // Any failure while writing, copying or building the URI is logged and
                        // reported with a toast.
                        AppLog.logError(e);
                        Toasts.showToastText(getActivity(), "Error sharing post preview");
                    }
                }
            }.start();
            // The dialog is dismissed right after the thread starts, without waiting for the file
            // work to finish.
            dismiss();
        } else {
            Toasts.showToastText(getActivity(), "Error sharing preview (no bitmap)");
        }
    }

    @Override
    public void onConfirm() {
        sharePreview();
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Share";
    }

    @Override
    public String getTitle() {
        return "Share theme";
    }
}
