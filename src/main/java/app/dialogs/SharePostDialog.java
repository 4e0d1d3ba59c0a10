/*
 * Offers ways to share one post passed in through the arguments: a rendered preview image, the
 * comments link, the post's link, or its media. checkArguments reads the Post first.
 * onContentReady then adds the title switch, a divider and the options, and binds an invisible
 * SimpleHolder onto the activity's decor view so that sharePreview can capture it as a bitmap.
 * onDismiss removes that view again. The link and image fields are set only when their item is
 * added, so they can stay null, and onItemSelected compares against them with equals.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.jobs.media.AbstractDownloadMediaJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadMediaJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadRedditVideoJob;
import com.jalvavik.reddit_sync.receiver.download.ShareReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.viewholders.posts.simple.SimpleHolder;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSwitch;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;

import app.content.ContentHelper;
import app.link.UrlClassifier;
import app.post.Post;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util.DensityUtils;
import app.util.ScreenDimensions;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SharePostDialog extends AbstractSelectionDialogBottomSheet {
    /**
     * These fields hold the items returned by addItem so that onItemSelected can tell which one
     * was picked. linkOption and imageOption stay null when their condition in onContentReady
     * fails.
     */
    SelectionItem previewOption;
    SelectionItem commentsOption;
    SelectionItem linkOption;
    SelectionItem imageOption;

    private Post post;
    /**
     * This is an off-screen render of the post, attached to the decor view from onContentReady
     * until onDismiss; sharePreview reads its drawing cache.
     */
    private SimpleHolder previewHolder;

    /**
     * The "Post" key must match the one read in checkArguments, and the Post is stored as a
     * Serializable.
     */
    public static Bundle createArguments(Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        return bundle;
    }

    private static void saveImageShareTitle(final CompoundButton buttonView, final boolean imageShareTitle) {
        // The switch state goes both into the live settings object, which onItemSelected reads
        // when deciding whether to pass the title, and into saved settings under
        // image_share_title.
        SettingsSingleton.getCurrentSettings().imageShareTitle = imageShareTitle;
        SettingsSingleton.getInstance().saveBoolean("image_share_title", imageShareTitle);
    }

    @Override
    public void onContentReady() {
        // Toggle for including the post title when sharing
        final MonetSwitch ms = new MonetSwitch(getContext());
        ms.setText("Include title");
        ms.setTextColor(MonetColors.linkColor());
        ms.setChecked(SettingsSingleton.getCurrentSettings().imageShareTitle);
        ms.setOnCheckedChangeListener(SharePostDialog::saveImageShareTitle);
        final int paddingPx = DensityUtils.dpToPx(16);
        ms.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)).addView(ms, 1);

        final View view = new CustomSubtleDividerView(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dpToPx(1)));
        ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)).addView(view, 2);

        previewOption = addItem(new SelectionItem(R.drawable.outline_post_24, "Post preview"));
        commentsOption = addItem(new SelectionItem(R.drawable.outline_mode_comment_24, "Post comments"));

        // Link
        if (StringUtils.isNotEmpty(post.getUrl())) {
            linkOption = addItem(new SelectionItem(R.drawable.ic_link_black_24dp, "Link"));
        }

        // Image media
        if ((1 == post.getPostType() || 7 == post.getPostType() || 4 == post.getPostType())
                && !UrlClassifier.isYouTubeVideoUrl(post.getUrl())) {
            imageOption = addItem(new SelectionItem(R.drawable.outline_image_24, "Image"));
        }

        // The preview, will stay hidden to the user but will be used for sharing the post
        previewHolder = SimpleHolder.create(getContext(), (ViewGroup) getActivity().getWindow().getDecorView(), null);
        previewHolder.hideActions();
        previewHolder.bind(post, 0);
        // The width is capped at the shorter screen side, so the captured image has the same width
        // in portrait and landscape; for example, 1080 on a 1080x2400 screen in either
        // orientation.
        previewHolder.itemView.getLayoutParams().width = Math.min(ScreenDimensions.getScreenWidth(), ScreenDimensions.getScreenHeight());
        // Centering applies only when the holder already carries FrameLayout params; other params
        // keep their default placement.
        if (previewHolder.itemView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) previewHolder.itemView.getLayoutParams()).gravity = Gravity.CENTER;
        }
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(previewHolder.itemView);
        // INVISIBLE, unlike GONE, keeps the view measured and laid out, so its drawing cache can
        // still be built while nothing shows.
        previewHolder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reddit-hosted videos need their own job. The choice is made by the link URL, which is also
     * what gets downloaded.
     */
    void downloadMedia() {
        if (UrlClassifier.isRedditVideoUrl(post.getUrl())) {
            // Both jobs receive the same title, subreddit, URL and trailing argument; only the job
            // class differs.
            DownloadRedditVideoJob.downloadWithLoginCheck(getParentFragmentManager(), post.getTitle(), post.getSubreddit(), post.getUrl(), 2);
        } else {
            DownloadMediaJob.downloadWithLoginCheck(getParentFragmentManager(), post.getTitle(), post.getSubreddit(), post.getUrl(), 2);
        }
        dismiss();
    }

    public void sharePreview() {
        // Get the preview widget as a bitmap
        previewHolder.itemView.setDrawingCacheEnabled(true);
        previewHolder.itemView.buildDrawingCache();
        final Bitmap bitmap = previewHolder.itemView.getDrawingCache();

        // Without a bitmap nothing is shared, and the method returns before the dismiss() call below.
        if (bitmap == null) {
            Toasts.showToastText(getActivity(), "Error sharing post preview (no bitmap)");
            return;
        } else {
            // File work runs on a background thread that holds the bitmap, and the sheet is
            // dismissed without waiting for the thread to finish.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Files go in the "shared" folder of the external cache directory. The
                        // result of mkdirs is ignored, so a failure only shows when the stream
                        // below throws.
                        File cachePath = new File(RedditApplication.getAppContext().getExternalCacheDir(), "shared");
                        if (!cachePath.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            cachePath.mkdirs();
                        }
                        File tempFile = new File(cachePath, System.currentTimeMillis() + ".jpg");

                        FileOutputStream stream = new FileOutputStream(tempFile);
                        // Quality 100 is the highest JPEG setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                        stream.close();

                        // A second file, named with a fresh timestamp, receives a copy of the
                        // written JPEG, and the content URI points at this copy.
                        File file = new File(RedditApplication.getAppContext().getExternalCacheDir(),
                                "shared/" + System.currentTimeMillis() + ".jpg");
                        FileUtils.copyFile(tempFile, file);

                        // FileProvider turns the file into a content URI under the given
                        // authority, which must match a provider declared in the manifest with a
                        // path covering the shared folder.
                        Uri uri = FileProvider.getUriForFile(RedditApplication.getAppContext(),
                                "com.example.reddit_sync.provider", file);

                        // The share is handed to ShareReceiver with the post title and the
                        // image/jpeg MIME type.
                        ShareReceiver.broadcastShare(new AbstractDownloadMediaJob.DownloadedMedia(post.getTitle(), uri, "image/jpeg"));
                    } catch (Exception e) {
                        AppLog.logError(e);
                        // A toast has to be shown from the main thread, so the error toast is
                        // posted to the main looper from this worker thread.
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toasts.showToastText(RedditApplication.getAppContext(), "Error sharing post preview"));
                    }
                }
            }.start();
        }
        dismiss();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(previewHolder.itemView);
        super.onDismiss(dialog);
    }

    @Override
    public void onItemSelected(SelectionItem option) {
        if (option.equals(previewOption)) {
            sharePreview();
        } else if (option.equals(commentsOption)) {
            final String commentsShareString = "https://www.reddit.com/r/" + getPost().getSubreddit() + "/comments/" + getPost().getId() + "/_/";
            // The imageShareTitle switch decides whether the title or null is passed as the
            // first argument.
            ContentHelper.shareLink(getActivity(), SettingsSingleton.getCurrentSettings().imageShareTitle ? post.getTitle() : null, commentsShareString);
            dismiss();
        } else if (option.equals(linkOption)) {
            // An empty URL falls back to the same comments link that the comments option shares.
            if (CharSequenceUtils.isNullOrEmpty(post.getUrl())) {
                final String commentsShareString = "https://www.reddit.com/r/" + getPost().getSubreddit() + "/comments/" + getPost().getId() + "/_/";
                ContentHelper.shareLink(getActivity(), SettingsSingleton.getCurrentSettings().imageShareTitle ? post.getTitle() : null, commentsShareString);
            } else {
                ContentHelper.shareLink(getActivity(), SettingsSingleton.getCurrentSettings().imageShareTitle ? post.getTitle() : null, post.getUrl());
            }
            dismiss();
        } else if (option.equals(imageOption)) {
            // downloadMedia dismisses the sheet itself. sharePreview does too, except when no
            // bitmap is produced, in which case the sheet stays open.
            downloadMedia();
        }
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        // This must run before onContentReady, because every share path reads post; the key
        // matches createArguments.
        post = (Post) getArguments().getSerializable("Post");
    }

    @Override
    public String getTitle() {
        return "Share";
    }
}
