/*
 * Shares or copies a downloaded media file. broadcastShare packs a DownloadedMedia into an intent
 * with the action from getAction, limited to this app's package; register attaches a non-exported
 * receiver to an activity, and onReceive then opens a share chooser or puts the file URI on the
 * clipboard, depending on the media's complete flag. getFilePath is used here only for a debug
 * log.
 */
package com.jalvavik.reddit_sync.receiver.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.jobs.media.AbstractDownloadMediaJob;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

import app.util2.AppLog;

public class ShareReceiver extends BroadcastReceiver {

    /**
     * Takes the second colon-separated part of the document ID as the image row _ID and reads its
     * DATA column; for "image:42" it queries _ID = 42. Any failure, including an ID without a
     * colon, returns null, as does an empty result.
     */
    public static String getFilePath(Context context, Uri uri) {

        String filePath = null;

        try {
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            String selector = MediaStore.Images.Media._ID + "=?";

            try (Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, selector, new String[]{id}, null)) {
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(column[0]);

                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return filePath;
    }

    public static ShareReceiver register(Activity activity) {
        ShareReceiver shareReceiver = new ShareReceiver();
        // RECEIVER_NOT_EXPORTED stops other apps from delivering this action, matching the
        // package-scoped send in broadcastShare.
        ContextCompat.registerReceiver(activity, shareReceiver, new IntentFilter(ShareReceiver.getAction()), ContextCompat.RECEIVER_NOT_EXPORTED);
        return shareReceiver;
    }

    public static void broadcastShare(AbstractDownloadMediaJob.DownloadedMedia info) {
        Intent intent = new Intent(ShareReceiver.getAction());
        intent.putExtra("info", info);
        intent.setPackage(RedditApplication.getAppContext().getPackageName());
        RedditApplication.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AbstractDownloadMediaJob.DownloadedMedia media = (AbstractDownloadMediaJob.DownloadedMedia) intent.getSerializableExtra("info");
            if (!media.complete) {
                // The cast needs the receiving context to be an Activity; a receiver registered
                // through register gets that activity, and the chooser is started from it.
                Intent sendIntent = ShareCompat.IntentBuilder.from((Activity) context).setStream(media.getUri()).getIntent()
                        .setAction(Intent.ACTION_SEND)
                        .setDataAndType(media.getUri(), media.fileName)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Subject and text are both set to the subreddit only when it is non-empty and the
                // imageShareTitle setting is on.
                if (!StringUtils.isEmpty(media.subreddit) && SettingsSingleton.getCurrentSettings().imageShareTitle) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, media.subreddit);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, media.subreddit);
                }

                AppLog.logDebug("PATH: " + ShareReceiver.getFilePath(context, media.getUri()));

                context.startActivity(Intent.createChooser(sendIntent, "Share"));
            } else {
                // When complete is true, a content URI clip labelled "Image" goes on the clipboard
                // instead of a share.
                ClipboardManager clipboard = (ClipboardManager) RedditApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ContentValues cv = new ContentValues(2);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, media.fileName);
                cv.put(MediaStore.Files.FileColumns.DATA, media.getUri().toString());
                ClipData clip = ClipData.newUri(RedditApplication.getAppContext().getContentResolver(), "Image", media.getUri());
                clipboard.setPrimaryClip(clip);
                Toasts.showToast("Copied to clipboard");
            }
        } catch (Exception e) {
            // Any failure, such as a missing "info" extra or a context that is not an Activity,
            // ends in an error toast instead of a crash.
            AppLog.logError(e);
            Toasts.showToast("Error sharing file");
        }
    }

    private static String getAction() {
        return "com.sampledev.reddit_sync.share";
    }

    public static void unregister(Activity activity, ShareReceiver shareReceiver) {
        if (shareReceiver != null) {
            activity.unregisterReceiver(shareReceiver);
        }
    }
}
